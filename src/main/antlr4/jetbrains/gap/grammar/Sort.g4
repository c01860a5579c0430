// Sort query of the REST framework: a comma-separated list of field names, each optionally
// followed by asc or desc. Example: name asc,created desc,id
grammar Sort;

order : ( orderPairs+=orderPair ( ',' orderPairs+=orderPair )* )? EOF ;

orderPair : Identifier ( ':' )? ( ASC | DESC )? ;

ASC : [aA][sS][cC] ;
DESC : [dD][eE][sS][cC] ;
Identifier : [a-zA-Z_$] [a-zA-Z0-9_$.\-]* ;
WS : [ \t\r\n]+ -> skip ;
