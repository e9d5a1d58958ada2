package com.garvato.modules.cppunit.createtest;

import com.garvato.modules.testunit.api.InvalidElementException;
import com.garvato.modules.testunit.i18n.TestUnitMessages;

import org.modelio.metamodel.uml.statik.Operation;

/**
 * The cppunit test name getter for a operator.
 */
public class TestOperatorNameGetter {

    /**
     * The method to get the cpp unit test name. It is the names of the test are the
     * named {@code test_operator_...}.
     * 
     * @param op The operation to test.
     * @return the test name
     * @throws InvalidElementException If the operation is not really a operator or
     *                                 not overloadable.
     */
    public static String get(Operation op) throws InvalidElementException {
        // The C++ name from CxxUtils, not op.getName(), decides whether this is an operator and
        // which test name is built.
        final String name = CxxUtils.getCxxName(op);

        // if an operator, conversion operators included; "operator" must not go on with a letter,
        // digit or "_", as in a method named "operatorCount"
        if (name.matches("operator\\b.*")) {// The name is operator<<space>>toTest
            // Every "operator" occurrence is removed and the rest trimmed, leaving the symbol or
            // type. For example, "operator +=" gives "+=" and "operator std::string" gives
            // "std::string".
            final String toSearch = name.replace("operator", "").trim();
            // The operator can be overloaded :
            // +, -, *, /, %, ^, &, |, ~, ! , =, <, >, += ,
            // -=, *=, /=, %=, ^=, &=, |=, <<, >>, >>=, <<=,
            // ==, !=, <=, >=, &&, ||, ++, --, ->*, ,, ->,
            // [], (), new, new[], delete, delete[], coroutine.
            // It can not be : ::, ?:, ., sizeof, .*, typeid, static_cast, dynamic_cast,
            // const_cast, reinterpret_cast
            final String returnName;

            // Matching is exact on the trimmed text. Any text not listed below goes to the default
            // branch and is named as a conversion operator.
            switch (toSearch) {
            // assignment
            case "=":
                returnName = "test_operator_assign";
                break;
            // arithmetic
            case "+":
                // "+", "-", "*", "&", "++" and "--" share one symbol between two forms, so isUnary
                // chooses the name. It throws for a parameter count it does not accept.
                if (isUnary(op)) {
                    returnName = "test_operator_plus";
                } else {
                    returnName = "test_operator_add";
                }
                break;
            case "-":
                if (isUnary(op)) {
                    returnName = "test_operator_minus";
                } else {
                    returnName = "test_operator_substract";
                }
                break;
            case "*":
                if (isUnary(op)) {
                    returnName = "test_operator_indirection";// dereferencing operator
                } else {
                    returnName = "test_operator_multiply";
                }
                break;
            case "/":
                returnName = "test_operator_divide";
                break;
            case "%":
                returnName = "test_operator_modulo";
                break;
            case "++":
                if (isUnary(op)) {
                    // For "++" and "--" the unary form is named prefix and the other form postfix.
                    returnName = "test_operator_prefix_incr";
                } else {
                    returnName = "test_operator_postfix_incr";
                }
                break;
            case "--":
                if (isUnary(op)) {
                    returnName = "test_operator_prefix_decr";
                } else {
                    returnName = "test_operator_postfix_decr";
                }
                break;
            // comparator
            case "==":
                returnName = "test_operator_equals";
                break;
            case "!=":
                returnName = "test_operator_notEqual";
                break;
            case ">":
                returnName = "test_operator_greater";
                break;
            case "<":
                returnName = "test_operator_lower";
                break;
            case ">=":
                returnName = "test_operator_greater_equal";
                break;
            case "<=":
                returnName = "test_operator_lower_equal";
                break;
            // logical
            case "!":
                returnName = "test_operator_not";
                break;
            case "&&":
                returnName = "test_operator_and";
                break;
            case "||":
                returnName = "test_operator_or";
                break;
            // bit
            case "~":
                returnName = "test_operator_bit_not";
                break;
            case "&":
                if (isUnary(op)) {
                    returnName = "test_operator_address";
                } else {
                    returnName = "test_operator_bit_and";
                }
                break;
            case "|":
                returnName = "test_operator_bit_or";
                break;
            case "^":
                returnName = "test_operator_bit_xor";
                break;
            case "<<":
                returnName = "test_operator_bit_left_shift";
                break;
            case ">>":
                returnName = "test_operator_bit_right_shift";
                break;
            // asignment
            case "+=":
                returnName = "test_operator_add_assign";
                break;
            case "-=":
                returnName = "test_operator_substract_assign";
                break;
            case "*=":
                returnName = "test_operator_multiply_assign";
                break;
            case "/=":
                returnName = "test_operator_divide_assign";
                break;
            case "%=":
                returnName = "test_operator_modulo_assign";
                break;
            case "&=":
                returnName = "test_operator_bit_and_assign";
                break;
            case "|=":
                returnName = "test_operator_bit_or_assign";
                break;
            case "^=":
                returnName = "test_operator_bit_xor_assign";
                break;
            case "<<=":
                returnName = "test_operator_bit_left_shift_assign";
                break;
            case ">>=":
                returnName = "test_operator_bit_right_shift_assign";
                break;
            // member access
            case "[]":
                returnName = "test_operator_array";
                break;
            case "->":
                returnName = "test_operator_dereference";
                break;
            case ".":
                // "." and ".*" cannot be overloaded in C++, so they end in an exception instead of
                // a name.
                throw new InvalidElementException(op, "operator '.' not overloadable.");
            case "->*":
                returnName = "test_operator_pointer_to_member";
                break;
            case ".*":
                throw new InvalidElementException(op, "operator '.*' not overloadable.");
            // other operator
            case "()":
                returnName = "test_operator_function_call";
                break;
            case ",":
                returnName = "test_operator_comma";
                break;
            // The symbol here is two double quotes, as in a user-defined literal operator.
            case "\"\"":
                returnName = "test_operator_user_defined_literal";
                break;
            case "new":
                returnName = "test_operator_new";
                break;
            case "new[]":
                returnName = "test_operator_new_array";
                break;
            case "delete":
                returnName = "test_operator_delete";
                break;
            case "delete[]":
                returnName = "test_operator_delete_array";
                break;
            default:
                // Unmatched text is treated as a conversion target type. "::" becomes "_" to keep
                // a qualified name in one piece, "*" and "&" become "ptr" and "ref", and words are
                // joined by "_", e.g. "const std::string&" gives
                // "test_operator_cast_const_std_string_ref".
                returnName = "test_operator_cast_" + toSearch.replace("::", "_").replace("*", " ptr").replace("&", " ref")
                        .trim().replaceAll("\\s+", "_");
                break;
            }
            return returnName;
        } else {
            // not an operator
            return name;
        }
    }

    /**
     * Method to know if a Operation is unary (only one parameter or nothing in case
     * to overloaded a member method)..
     * 
     * @param op The operation to search.
     * @return {@code true} if unary
     * @throws InvalidElementException The given operation is unsupported.
     */
    private static boolean isUnary(Operation op) throws InvalidElementException {
        // The result depends only on the number of IO parameters and on isIsClass.
        switch (op.getIO().size()) {
        case 0:// sample : std::istream &operator>>(std::istream &dump)
            // No parameters always counts as unary.
            return true;
        case 1:
            // With one parameter the answer follows isIsClass. False makes the caller choose the
            // binary name.
            return op.isIsClass();// like std::ostream &operator<<(std::ostream &dump)
        case 2:
            // Two parameters fit only a non-member (isIsClass) operator, which is then binary.
            // Otherwise the case falls through to default and reaches the throw.
            if (op.isIsClass()) {// like Movie &operator<<(std::ostream &dump,Movie &SuperMovie)
                return false;
            }
        default:// sample : Movie &Movie::operator<<(std::ostream &dump,Movie &SuperMovie)
            break;
        }
        // Every count not returned above ends here, including three or more parameters. The
        // message gets the operation name and the parameter count as arguments.
        throw new InvalidElementException(op,
                TestUnitMessages.getMessage("TestOperatorNameGetter.invalidParamNumber", op.getName(), op.getIO().size()));
    }
}
