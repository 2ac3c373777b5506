/*
 * Builds CXtdExpression trees whose leaves hold named criteria, then checks how they print and
 * evaluate. The operator set on a node joins it to its next sibling, and a child that has its own
 * children acts as a bracketed group. eval decides each leaf by whether its name is among the
 * names passed as true.
 */
package xtend.util.expr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import org.junit.jupiter.api.Test;

import xtend.server.rsrcxtend.enums.EXtdOperatorLogical;

class CXtdExpressionTest {

    /** A criterion: its name is its description */
    private record CCrit(String pName) implements IXtdExprContent {
        @Override
        public String cndGetDescr() {
            return pName;
        }
    }

    /** Appends to aParent a node holding the criterion aName. */
    private static CXtdExpression<CCrit> leaf(CXtdExpression<CCrit> aParent, String aName) {
        CXtdExpression<CCrit> wLeaf = aParent.appendChildExpr(new CXtdExpression<>());
        wLeaf.setContent(new CCrit(aName));
        return wLeaf;
    }

    /**
     * A leaf is true only when its name is in aTrue; Set.of throws if a name is given twice.
     */
    private static boolean eval(CXtdExpression<CCrit> aTree, String... aTrue) {
        Set<String> wTrue = Set.of(aTrue);
        return aTree.evaluate(aCrit -> wTrue.contains(aCrit.cndGetDescr()));
    }

    @Test
    void bracketsGroupTheCriteria() {
        // A AND (B OR C), the tree CXtdRepParamCND builds from the brackets
        CXtdExpression<CCrit> wTree = new CXtdExpression<>();
        leaf(wTree, "A").setOper(EXtdOperatorLogical.AND);
        CXtdExpression<CCrit> wGroup = wTree.appendChildExpr(new CXtdExpression<>());
        leaf(wGroup, "B").setOper(EXtdOperatorLogical.OR);
        leaf(wGroup, "C");
        assertEquals("A AND (B OR C)", wTree.treeToString());
        assertTrue(eval(wTree, "A", "C"));
        // B OR C holds but A is false, so the AND fails.
        assertFalse(eval(wTree, "B", "C"));
    }

    @Test
    void andIsAppliedBeforeOr() {
        // A OR B AND C
        CXtdExpression<CCrit> wTree = new CXtdExpression<>();
        leaf(wTree, "A").setOper(EXtdOperatorLogical.OR);
        leaf(wTree, "B").setOper(EXtdOperatorLogical.AND);
        leaf(wTree, "C");
        // With A alone true the tree holds, since it groups as A OR (B AND C); grouped as (A OR B)
        // AND C it would be false.
        assertTrue(eval(wTree, "A"));
        assertFalse(eval(wTree, "B"));
        assertTrue(eval(wTree, "B", "C"));
        // A tree with no criteria evaluates true.
        assertTrue(eval(new CXtdExpression<>()));
    }
}
