/*
 * Evaluates an infix sequence of operands and operators by repeatedly reducing the operator with
 * the lowest priority number in place. addElement keeps every element in input order and also
 * sorts operators by priority. calculate applies them in that order on a working copy until one
 * value remains. Operands that are Expressions are evaluated through their cached getValue.
 */
package com.calrefen.code;

import com.calrefen.code.operators.Not;
import com.calrefen.code.operators.Operator;
import com.calrefen.javascript.Json;

import java.util.ArrayList;
import java.util.List;

public class Expression extends Context {

    private List<Object> elements;
    private List<Operator> operators;
    private Object value;

    public Expression() {
    }

    /**
     * Caches the computed value, but a null result is not cached and is recomputed on every call.
     */
    public Object getValue() throws CalculateException {
        if (value == null) {
            value = this.calculate();
        }
        return value;
    }

    public void addElement(Object object) {

        if (elements == null) {
            elements = new ArrayList<Object>();
        }
        this.elements.add(object);
        if (object instanceof Operator) {
            Operator operator = (Operator) object;

            if (this.operators != null) {
                // keep operators ordered by priority, equal priorities left to right
                int pos = -1;
                for (int i = this.operators.size() - 1; i >= 0; i--) {
                    if (this.operators.get(i).getPriority() <= operator.getPriority()) {
                        pos = i;
                        break;
                    }
                }
                this.operators.add(++pos, operator);
            } else {
                this.operators = new ArrayList<Operator>();
                this.operators.add(operator);
            }

        }
    }

    public Object calculate() throws CalculateException {

        Object result;

        if (elements == null) {
            result = null;
        } else if (elements.size() == 1) {
            result = elements.get(0);
            if (result instanceof Expression) {
                result = ((Expression) result).getValue();
            }
        } else {

            // Works on copies so that elements and operators stay intact and the expression can be
            // calculated again.
            List<Object> objects = new ArrayList<Object>();
            for (int i = 0; i < elements.size(); i++) {
                objects.add(elements.get(i));
            }

            List<Operator> _operators = new ArrayList<Operator>();
            for (int i = 0; i < operators.size(); i++) {
                _operators.add(operators.get(i));
            }

            Object obj;
            for (int i = 0; i < _operators.size(); i++) {
                Operator operator = _operators.get(i);
                int index = objects.indexOf(operator);
                if (index < 0) {
                    continue;
                }
                if (operator instanceof Not) {
                    obj = objects.get(index + 1);
                    result = operator.calculate(obj instanceof Expression ? ((Expression) obj).getValue() : obj);
                    objects.remove(index);
                    objects.add(index, result);
                    // In the unary case the result takes the Not's slot and the operand to its
                    // right is removed.
                    objects.remove(index + 1);
                } else {
                    Object obj0 = objects.get(index - 1);
                    Object obj1 = objects.get(index + 1);
                    result = operator.calculate(obj0 instanceof Expression ? ((Expression) obj0).getValue() : obj0, obj1 instanceof Expression ? ((Expression) obj1).getValue() : obj1);
                    // Trace for [1, +, 2, *, 3] with * at index 3: 2*3 gives 6, the swap yields
                    // [1, +, 2, 6, 3], then removing index 4 and index 2 leaves [1, +, 6]. The
                    // right operand goes first so the left index stays valid.
                    objects.remove(index);
                    objects.add(index, result);
                    objects.remove(index + 1);
                    objects.remove(index - 1);

                }
            }

            if (objects.size() == 1) {
                result = objects.get(0);
                if (result instanceof Expression) {
                    result = ((Expression) result).getValue();
                }
            } else {
                // Any leftover other than a single value, such as two operands with no operator
                // between them, is reported as an error.
                throw new CalculateException("Expression calculate error.");
            }
        }

        return result;
    }

    /**
     * Demonstrates the same splice on a plain list: [a, b, c, d, e] becomes [a, x, e].
     */
    public static void main(String[] args) {
        List<String> list = new ArrayList<String>();
        list.add("a");
        list.add("b");
        list.add("c");
        list.add("d");
        list.add("e");

        int pos = list.indexOf("c");
        list.remove(pos);
        list.add(pos, "x");
        list.remove(pos + 1);
        list.remove(pos - 1);

        String str = Json.toJson(list);
        System.out.println(str);
    }
}
