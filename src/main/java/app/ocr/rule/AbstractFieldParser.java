/*
 * Extends FieldValidator with an abstract isComplete query that every concrete field parser must
 * answer.
 */
package app.ocr.rule;

public abstract class AbstractFieldParser extends FieldValidator {

    public abstract boolean isComplete();

}
