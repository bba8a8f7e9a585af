/*
 * Mutable holder for one message string, which stays null until setMessage assigns it.
 */
package lf.wallpaper.view.content.welcome.message;

public final class MarketMessage {
    private String message;

    public final String getMessage() {
        return this.message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
