package xtend.util.expr;

/**
 * Evaluates the leaves of an expression tree.
 */
public interface IXtdExprEval<ClassContent extends IXtdExprContent> {

    /** Value of a criterion. */
    boolean exprEvaluate(ClassContent aContent);
}
