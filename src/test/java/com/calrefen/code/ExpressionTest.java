/*
 * Builds Expression objects element by element through of() and checks what calculate returns. It
 * covers operator priority, nested expressions, comparisons of numbers, strings and date strings,
 * variable lookup through a parent Context, and SelectContext options. badOperandsFail checks that
 * a zero divisor, mismatched operand types and a value with no operator before it each throw.
 */
package com.calrefen.code;

import static org.junit.Assert.*;

import com.calrefen.code.contexts.SelectContext;
import com.calrefen.code.operators.*;

import java.util.Date;

import org.junit.Test;

public class ExpressionTest {

    private static Expression of(Object... elements) {
        Expression expression = new Expression();
        for (Object element : elements) expression.addElement(element);
        return expression;
    }

    @Test
    public void evaluatesByPriorityWithNestedExpressionsContextsAndSelects() throws CalculateException {
        // Multiply binds first: 3 * 4 = 12, then 2 + 12 = 14. The nested form on the next line
        // gives (2 + 3) * 4 = 20 instead.
        assertEquals(14L, ((Number) of(2, new Add(), 3, new Multiply(), 4).calculate()).longValue());
        assertEquals(20L, ((Number) of(of(2, new Add(), 3), new Multiply(), 4).getValue()).longValue());
        assertEquals(1L, ((Number) of(7, new Modulo(), 3).calculate()).longValue());
        assertEquals(3L, ((Number) of(7, new Divide(), 2).calculate()).longValue());
        assertEquals(Boolean.TRUE, of(10, new Subtract(), 4, new Equal(), 6).calculate());
        assertEquals(Boolean.TRUE, of(new Not(), of(1, new Greater(), 2)).calculate());
        // A date-time string and a date-only string compare as dates, so 2024-01-01 08:00:00 falls
        // before 2024-02-01.
        assertEquals(Boolean.TRUE, of("2024-01-01 08:00:00", new Smaller(), "2024-02-01").calculate());
        assertEquals(Boolean.TRUE, of("a", new NotEqual(), "b").calculate());
        assertEquals(Boolean.TRUE, of(3, new GreaterEqual(), 3).calculate());
        assertEquals(Boolean.FALSE, of(4, new SmallerEqual(), 3).calculate());

        Context parent = new Context();
        parent.setVariable("name", "calrefen");
        Context child = new Context();
        child.setParentContext(parent);
        // A variable missing in the child is found in its parent.
        assertEquals("calrefen", child.getVariable("name"));

        SelectContext select = new SelectContext();
        // Once child hangs under select, child's isEnable follows whether select has a selected
        // option.
        child.setParentContext(select);
        assertFalse(select.addOption(of(1, new Greater(), 2)).isSelected());
        assertFalse(child.isEnable());
        assertTrue(select.addOption(of(2, new Greater(), 1)).isSelected());
        assertTrue(child.isEnable());
        // After one option is selected, a later option is not selected even though its value is
        // true, and getSelectedIndex stays 1, the second option.
        assertFalse(select.addOption(of(true)).isSelected());
        assertEquals(1, select.getSelectedIndex());
    }

    @Test
    public void badOperandsFail() {
        // The last expression, 1 + 2 3, has a value with no operator before it. A zero divisor may
        // surface as ArithmeticException rather than CalculateException, so both are accepted.
        for (Expression expression : new Expression[] { of(1, new Divide(), 0), of(1, new Greater(), "a"), of(new Date(), new Smaller(), 1), of(1, new Add(), 2, 3) }) {
            try {
                expression.calculate();
                fail("no error for " + expression);
            } catch (CalculateException | ArithmeticException expected) {
            }
        }
    }
}
