package cn.ixvonex.player.callback.dispatch;

import cn.ixvonex.player.callback.Callbacks;

/**
 * Holds the registered callback handlers and dispatches
 * events to them.
 */
public class CallbackDispatcher {

    // Registered callback handlers, shared by all instances.
    private static Callbacks.DoneHandler doneHandler;
    private static Callbacks.ReadyHandler readyHandler;
    private static Callbacks.ActionHandler actionHandler;

    private static Callbacks.TextHandler textHandler;

    /**
     * Does nothing when no handler is registered; the same holds for every notify method.
     */
    public static void notifyDone() {
        if (doneHandler != null) {
            doneHandler.onDone();
        }
    }

    public static void notifyText(String text) {
        if (textHandler != null) {
            textHandler.onText(text);
        }
    }

    /**
     * Dispatch a ready notification to the registered handler.
     */
    public static void notifyReady() {
        if (readyHandler != null) {
            readyHandler.onReady();
        }
    }

    /**
     * Dispatch an action notification to the registered handler.
     */
    public static void notifyAction() {
        if (actionHandler != null) {
            actionHandler.onAction();
        }
    }

    /**
     * Passing null unregisters the handler, after which notifyText does nothing.
     */
    public void setTextHandler(Callbacks.TextHandler textHandler) {
        CallbackDispatcher.textHandler = textHandler;
    }

    public void setActionHandler(Callbacks.ActionHandler actionHandler) {
        CallbackDispatcher.actionHandler = actionHandler;
    }

    public void setReadyHandler(Callbacks.ReadyHandler readyHandler) {
        CallbackDispatcher.readyHandler = readyHandler;
    }

    public void setDoneHandler(Callbacks.DoneHandler doneHandler) {
        CallbackDispatcher.doneHandler = doneHandler;
    }
}
