/*
 * Checked exception wrapping a cause; the query service wraps SQL parser failures in it.
 */
package pl.edu.sybeto.cocos.services.api.exceptions;

public class CocosQueryErrorException extends Exception {

    public CocosQueryErrorException(Throwable cause) {
        super(cause);
    }
}
