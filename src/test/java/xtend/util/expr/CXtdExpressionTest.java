package xtend.util.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

class CXtdExpressionTest {

    /** A criterion: its name is its description */
    private record CCrit(String pName) implements IXtdExprContent {
        @Override
        public String cndGetDescr() {
            return pName;
        }
    }

    /**
     * Builds the tree as CXtdRepParamCND.buildCritTree does. Each criterion is {left brackets, name, operator with the
     * previous one, right brackets}.
     */
    private static CXtdExpression<CCrit> build(Object[]... aCriteria) {
        CXtdExpression<CCrit> wRoot = new CXtdExpression<>();
        CXtdExpression<CCrit> wCur = wRoot;
        for (int xIdx = 0; xIdx < aCriteria.length; xIdx++) {
            int wLeft = (Integer) aCriteria[xIdx][0];
            int wRight = (Integer) aCriteria[xIdx][3];
            if (wLeft == 0 || wRight == 0) {
                wLeft++;
                wRight++;
            }
            if (xIdx != 0 && wCur.getLastChildExpr() != null)
                wCur.getLastChildExpr().setOper((EXtdExprOper) aCriteria[xIdx][2]);
            for (int i = 0; i < wLeft; i++)
                wCur = wCur.appendChildExpr(new CXtdExpression<>());
            wCur.setContent(new CCrit((String) aCriteria[xIdx][1]));
            for (int i = 0; i < wRight; i++)
                wCur = wCur.getParentExpr();
        }
        return wRoot;
    }

    private static boolean eval(CXtdExpression<CCrit> aTree, String... aTrue) {
        Set<String> wTrue = Set.of(aTrue);
        return aTree.evaluate(aCrit -> wTrue.contains(aCrit.cndGetDescr()));
    }

    @Test
    void bracketsGroupTheCriteria() {
        // A AND (B OR C)
        CXtdExpression<CCrit> wTree = build(
            new Object[] {0, "A", null, 0},
            new Object[] {1, "B", EXtdExprOper.AND, 0},
            new Object[] {0, "C", EXtdExprOper.OR, 1});
        assertEquals("A AND (B OR C)", wTree.treeToString());
        assertTrue(eval(wTree, "A", "C"));
        assertFalse(eval(wTree, "B", "C"));
    }

    @Test
    void andIsAppliedBeforeOr() {
        // A OR B AND C
        CXtdExpression<CCrit> wTree = build(
            new Object[] {0, "A", null, 0},
            new Object[] {0, "B", EXtdExprOper.OR, 0},
            new Object[] {0, "C", EXtdExprOper.AND, 0});
        assertTrue(eval(wTree, "A"));
        assertFalse(eval(wTree, "B"));
        assertTrue(eval(wTree, "B", "C"));
        assertTrue(eval(new CXtdExpression<>()));
    }
}
