/*
 * Checked exception that the query service raises for parsed SQL of a kind it doesn't accept.
 */
package pl.edu.sybeto.cocos.services.api.exceptions;

public class SqlProcessingException extends Exception {

    public SqlProcessingException(String message) {
        super(message);
    }
}
