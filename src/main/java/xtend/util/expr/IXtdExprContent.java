package xtend.util.expr;

/**
 * Content of a leaf of an expression tree (a criterion).
 */
public interface IXtdExprContent {

    /** Text of the criterion, for traces. */
    String cndGetDescr();
}
