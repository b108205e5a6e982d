package cn.ixvonex.player.callback;

/**
 * Collection of callback interfaces dispatched by the player.
 */
public abstract class Callbacks {

    /**
     * Has no arguments; it is used for a completion event.
     */
    public interface DoneHandler {

        public void onDone();

    }

    public interface ReadyHandler {

        public void onReady();

    }

    public interface ActionHandler {

        public void onAction();

    }

    /**
     * Receives a text value along with the callback.
     */
    public interface TextHandler {

        public void onText(String text);

    }

}
