/*
 * Defines an unchecked exception for player failures. Its four constructors pass the message and
 * cause straight to RuntimeException, so callers need not declare it.
 */
package cn.bramevan.bramevan.mediapalyer.player.exceptions;

public class BramevanPlayerException extends RuntimeException {

    public BramevanPlayerException() {
    }

    public BramevanPlayerException(String errorMsg) {
        super(errorMsg);
    }

    public BramevanPlayerException(String message, Throwable throwable) {
        super(message, throwable);
    }

    public BramevanPlayerException(Throwable throwable) {
        super(throwable);
    }
}
