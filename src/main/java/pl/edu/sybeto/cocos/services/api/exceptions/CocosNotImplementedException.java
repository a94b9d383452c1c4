/*
 * Unchecked exception carrying no message, no cause and no extra state.
 */
package pl.edu.sybeto.cocos.services.api.exceptions;

public class CocosNotImplementedException extends RuntimeException {
}
