/*
 * Models a chain of conditional options in which only the first option whose expression yields a
 * truthy value is selected. Each addOption call records the option at its position and sets this
 * context's enable flag to whether that option was selected.
 */
package com.calrefen.code.contexts;

import com.calrefen.code.CalculateException;
import com.calrefen.code.Context;
import com.calrefen.code.Expression;

import java.util.ArrayList;
import java.util.List;

public class SelectContext extends Context {
    private List<Option> options;
    /**
     * Stays -1 until an option is selected; once set, later option expressions are not evaluated
     * at all.
     */
    private int selectedIndex = -1;

    public SelectContext() {
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    public Option addOption(Expression expression) {
        if (options == null) {
            options = new ArrayList<Option>();
        }

        Object value;
        boolean selected;
        if (this.selectedIndex != -1) {
            selected = false;
        } else {
            value = null;

            // A failed calculation is printed and leaves value null, so the option counts as not
            // selected.
            try {
                value = expression.getValue();
            } catch (CalculateException e) {
                e.printStackTrace();
            }

            // Null, the empty string, the string "false" and Boolean false are falsy; anything
            // else, including the number 0, selects the option.
            if (value == null || "".equals(value) || "false".equals(value) || (value instanceof Boolean && !((Boolean) value))) {
                selected = false;
            } else {
                selected = true;
            }
        }

        // The new option's index is the count before it is added, so indices run 0, 1, 2 in call
        // order.
        value = this.options.size();
        if (selected) {
            this.selectedIndex = (Integer) value;
        }

        super.setEnable(selected);

        Option option = new Option(expression, selected, (Integer) value);
        this.options.add(option);
        return option;
    }

    public class Option {
        private Expression expression;
        private boolean selected;
        private int index;

        public Option(Expression expression, boolean selected, int index) {
            this.expression = expression;
            this.selected = selected;
            this.index = index;
        }

        public Expression getExpression() {
            return this.expression;
        }

        public void setExpression(Expression expression) {
            this.expression = expression;
        }

        public boolean isSelected() {
            return this.selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getIndex() {
            return this.index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }
}
