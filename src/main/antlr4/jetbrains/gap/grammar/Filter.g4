// Filter query of the REST framework ("query" parameter): words and "phrases" match text,
// name: value[,value|from..to] matches a field, #value a hash value, name(field: value, ...) a
// sub-query; operands side by side must all match; and, or, not and parentheses combine them.
// Values with spaces or special characters are written in braces: {In Progress}.
// The token types are numbered by the order of the lexer rules below (AND = 1 ... RANGE = 12):
// the suggestion code relies on that numbering.
grammar Filter;

filter : expr? EOF ;

expr
    : NOT expr                              # notExpression
    | expr AND expr                         # andExpression
    | expr OR expr                          # orExpression
    | LPAREN expr RPAREN                    # parenExpression
    | operands+=operand+                    # operandExpression
    ;

operand
    : field                                 # fieldOperand
    | tuple                                 # tupleOperand
    | hashValue                             # hashOperand
    | phrase                                # phraseOperand
    | text                                  # textOperand
    ;

field : fieldName COLON values+=fieldValueVariant ( COMMA values+=fieldValueVariant )* ;

fieldValueVariant
    : rangeLeft=fieldValue RANGE rangeRight=fieldValue   # rangeValue
    | fieldValue                                         # singleValue
    ;

tuple : tupleName=fieldName LPAREN ( fields+=tupleField ( COMMA fields+=tupleField )* )? RPAREN ;

tupleField : fieldName COLON fieldValue ;

hashValue : HASH fieldValue ;

// value: the name or value with its quotes or braces taken off; valid: whether the query context
// knows it (set by FilterQuery once the query is parsed).
fieldName locals [String value = null, boolean valid = false] : Text | ComplexValue | StringLiteral ;

fieldValue locals [String value = null, boolean valid = false] : Text | ComplexValue | StringLiteral ;

phrase locals [String value = null] : StringLiteral ;

text locals [String value = null] : Text ;

AND : [aA][nN][dD] ;
OR : [oO][rR] ;
NOT : [nN][oO][tT] ;
StringLiteral : '"' ( '\\' . | ~[\\"] )* '"'? ;
ComplexValue : '{' ( '\\' . | ~[\\}] )* '}'? ;
LPAREN : '(' ;
RPAREN : ')' ;
COLON : ':' ;
COMMA : ',' ;
Text : TextChar ( TextChar | '#' )* ( '.' ( TextChar | '#' )+ )* ;
HASH : '#' ;
RANGE : '..' ;
WS : [ \t\r\n]+ -> skip ;

fragment TextChar : ~[ \t\r\n"{}():,#.] ;
