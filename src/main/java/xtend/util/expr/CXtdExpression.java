package xtend.util.expr;

import java.util.ArrayList;
import java.util.List;

import xtend.server.rsrcxtend.enums.EXtdOperatorLogical;

/**
 * Node of a logical expression tree.
 * <p>A leaf holds a content (criterion); a node combines its children, each child holding the operator that joins it
 * to the next one. AND is applied before OR (a missing operator counts as AND); a node without content nor
 * children is true.
 */
public class CXtdExpression<ClassContent extends IXtdExprContent> {

    private CXtdExpression<ClassContent> pParent = null;

    private final List<CXtdExpression<ClassContent>> pChildren = new ArrayList<>();

    private EXtdOperatorLogical pOper = null;

    private ClassContent pContent = null;

    public CXtdExpression() {
    }

    /** Appends a child and returns it. */
    public CXtdExpression<ClassContent> appendChildExpr(CXtdExpression<ClassContent> aChild) {
        aChild.pParent = this;
        pChildren.add(aChild);
        return aChild;
    }

    /** Last child, null if none. */
    public CXtdExpression<ClassContent> getLastChildExpr() {
        return pChildren.isEmpty() ? null : pChildren.get(pChildren.size() - 1);
    }

    /** Parent, null for the root. */
    public CXtdExpression<ClassContent> getParentExpr() {
        return pParent;
    }

    /** Sets the operator joining this node to its next sibling. */
    public void setOper(EXtdOperatorLogical aOper) {
        pOper = aOper;
    }

    /** Sets the content of a leaf. */
    public void setContent(ClassContent aContent) {
        pContent = aContent;
    }

    /** Value of the expression. */
    public boolean evaluate(IXtdExprEval<ClassContent> aEval) {
        if (pContent != null)
            return aEval.exprEvaluate(pContent);
        if (pChildren.isEmpty())
            return true;
        boolean wResult = false;
        boolean wAnd = true;
        for (int xIdx = 0; xIdx < pChildren.size(); xIdx++) {
            CXtdExpression<ClassContent> wChild = pChildren.get(xIdx);
            wAnd = wAnd && wChild.evaluate(aEval);
            if (xIdx == pChildren.size() - 1 || wChild.pOper == EXtdOperatorLogical.OR) {
                wResult = wResult || wAnd;
                wAnd = true;
            }
        }
        return wResult;
    }

    /** Text of the expression, e.g. "(A=1 AND B=2) OR C=3". */
    public String treeToString() {
        if (pContent != null)
            return pContent.cndGetDescr();
        StringBuilder wSb = new StringBuilder();
        for (int xIdx = 0; xIdx < pChildren.size(); xIdx++) {
            CXtdExpression<ClassContent> wChild = pChildren.get(xIdx);
            if (wChild.pContent == null)
                wSb.append('(').append(wChild.treeToString()).append(')');
            else
                wSb.append(wChild.treeToString());
            if (xIdx < pChildren.size() - 1)
                wSb.append(' ').append(wChild.pOper == null ? EXtdOperatorLogical.AND : wChild.pOper).append(' ');
        }
        return wSb.toString();
    }
}
