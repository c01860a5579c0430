package jetbrains.jetpass.api.dashboard;

public interface UserDashboard {
    Dashboard getDashboard();
}
