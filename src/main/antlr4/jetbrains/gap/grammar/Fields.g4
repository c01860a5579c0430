// Fields query of the REST framework: which fields of a resource to return.
// Example: id,name,author(id,login),comments[0:10](text),reporter@user;@user:id,login
grammar Fields;

fieldsQuery : fields projections EOF ;

fields : f+=field (',' f+=field)* ','? ;

// A field may be paged, and then either names its sub-fields in parentheses, refers to a named
// projection, or goes one level down with '/'.
field : name=( Identifier | All ) page? ( '(' fields? ')' | projectionRef | '/' field )? ;

// [top], [skip:top] or [skip:all]
page : '[' ( skip=Integer ':' )? ( top=Integer | topAll=All ) ']' ;

projectionRef : '@' name=Identifier ;

projections : ( ';' p+=projection )* ';'? ;

projection : '@' name=Identifier ':' fields ;

All : 'all' ;
Integer : [0-9]+ ;
Identifier : [a-zA-Z_$] [a-zA-Z0-9_$\-]* ;
WS : [ \t\r\n]+ -> skip ;
