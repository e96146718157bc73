package com.my.game.sdk.plugin.core;

import android.text.TextUtils;
import android.util.Log;

import com.my.game.sdk.browser.GameInterface;
import com.my.game.sdk.browser.base.GameWebView;

import java.util.LinkedList;

/**
 * This class is used to queue up JS plugin results that need to be sent
 * back to the JS layer.
 *
 * When the messages are to be sent into JS, they're converted to a series
 * of JS calls chained with try/finally blocks and run on the UI thread.
 */
public class NativeToJsMessageQueue {

    private final static String TAG="NativeToJsMessageQueue";

    /**
     * When true, each message is wrapped in its own setTimeout call instead
     * of being chained with try/finally blocks.
     */
    private final static boolean DISABLE_EXEC_CHAINING = false;

    private final GameInterface mInterface;
    private final GameWebView mWebView;
    
    private final LinkedList<JsMessage> queue = new LinkedList<JsMessage>();

    /**
     * setPaused writes this outside the lock, while enqueueMessage reads it inside the lock, so it
     * is volatile.
     */
    private volatile boolean paused;
    
    public NativeToJsMessageQueue(GameInterface gameInterface, GameWebView webView) {
        this.mInterface = gameInterface;
        this.mWebView=webView;
    }

    /**
     * Clears all queued messages.
     * This is useful to remove any dangling messages that may still
     * remain if the page fails to unload cleanly.
     */
    public void reset() {
        synchronized (this) {
            queue.clear();
        }
    }

    private void packMessage(JsMessage message, StringBuilder sb) {
        message.encodeAsMessage(sb);
    }

    /**
     * Drops all queued messages.
     */
    public String popAndEncode() {
        // Always returns null, even after dropping messages. Delivery to JS happens only through
        // toJsRunnable.
        synchronized (this) {
            if (queue.isEmpty()) {
                return null;
            }
            int numMessagesToSend = 0;
            for (JsMessage message : queue) {
                numMessagesToSend += 1;
            }

            for (int i = 0; i < numMessagesToSend; ++i) {
                queue.removeFirst();
            }

            return null;
        }
    }

    /**
     * Encodes the whole queue as one JS string. Every message but the last is wrapped in
     * try{...}finally{, so one failing callback does not stop the rest. For A, B, C the result is
     * try{A}finally{try{B}finally{C}}.
     */
    private String popAndEncodeAsJs() {
        synchronized (this) {
            int length = queue.size();
            if (length == 0) {
                return null;
            }
            int count=0;
            for (JsMessage message : queue) {
            	count++;
            }
            int numMessagesToSend = count;

            // Always true here, because the count covers the whole queue.
            boolean willSendAllMessages = numMessagesToSend == queue.size();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < numMessagesToSend; ++i) {
                JsMessage message = queue.removeFirst();
                if (willSendAllMessages && (i + 1 == numMessagesToSend)) {
                    message.encodeAsJsMessage(sb);
                } else {
                    if (DISABLE_EXEC_CHAINING) {
                        sb.append("setTimeout(function(){");
                        message.encodeAsJsMessage(sb);
                        sb.append("},0);");
                    } else {
                        sb.append("try{");
                        message.encodeAsJsMessage(sb);
                        sb.append("}finally{");
                    }
                }
            }

            // The last message of a full batch is not wrapped, so it needs no closing brace.
            int change = willSendAllMessages ? 1 : 0;
            if (DISABLE_EXEC_CHAINING) {
                ++change;
            }
            // Closes one brace per wrapped message. With three messages and change 1, two braces
            // are appended.
            for (int i = change; i < numMessagesToSend; ++i) {
            	sb.append("}");
            }
            String ret = sb.toString();
            return ret;
        }
    }

    /**
     * Add a JavaScript statement to the list.
     */
    public void addJavaScript(String statement,String callbackName) {
        this.enqueueMessage(new JsMessage(statement,callbackName));
    }

    /**
     * Add a plugin result to the list; results without a callback id are dropped.
     */
    public void addPluginResult(GamePluginResult pluginResult,String callbackName, String callbackId) {
        // A result without a callback id is dropped silently.
        if (callbackId == null) {
            return;
        }
        
        JsMessage message = new JsMessage(callbackId, pluginResult,callbackName);

        this.enqueueMessage(message);
    }

    private void enqueueMessage(JsMessage message) {
        synchronized (this) {
            queue.add(message);
            // While paused, messages only accumulate; setPaused(false) posts the flush.
            if (!paused) {
                this.onNativeToJsMessageAvailable();
            }
        }
    }

    /**
     * Set this to true to temporarily buffer all messages.
     */
    public void setPaused(boolean value) {
        // Resuming posts at most one flush. Each flush drains the whole queue, so a later
        // redundant flush finds it empty and loads nothing.
        paused = value;
        if (!value) {
            synchronized (this) {
                if (!queue.isEmpty()) {
                    this.onNativeToJsMessageAvailable();
                }
            }
        }
    }

    private void onNativeToJsMessageAvailable() {
        // WebView.loadUrl has to run on the UI thread, so the flush is posted there instead of
        // running on the calling thread.
        mInterface.getActivity().runOnUiThread(toJsRunnable);
    }

    final Runnable toJsRunnable=new Runnable() {
    	
    	@Override
    	public void run() {
    		String js=popAndEncodeAsJs();
    		if(!TextUtils.isEmpty(js)){
    			Log.d(TAG, "loadUrl:"+js);
    			// A "javascript:" URL evaluates the encoded batch in the current page. The web view
    			// percent-decodes the URL first, so each % goes as %25.
    			NativeToJsMessageQueue.this.mWebView.loadUrl("javascript:"+js.replace("%", "%25"));
    		}
    	}
		
	};
	
    private static class JsMessage {
        final String jsPayloadOrCallbackId;
        final GamePluginResult pluginResult;
        final String jsCallbackName;

        public JsMessage(String js,GamePluginResult pluginResult,String callbackName) {
            // Result messages need an id, a result and a callback name. Plain statements need only
            // the statement.
            if (js == null || pluginResult == null || callbackName==null) {
                throw new NullPointerException();
            }
            this.jsPayloadOrCallbackId = js;
            this.pluginResult = pluginResult;
            this.jsCallbackName=callbackName;
        }

        public JsMessage(String statement,String callbackName) {
            if (statement == null) {
                throw new NullPointerException();
            }
            this.jsPayloadOrCallbackId = statement;
            this.pluginResult=null;
            this.jsCallbackName=callbackName;
        }

        protected void encodeAsJsMessage(StringBuilder sb) {
        	if(pluginResult==null){
        		sb.append(jsPayloadOrCallbackId);
                    return;
        	}
        	
        	String result=pluginResult.getPackageResultStr();
        	if(TextUtils.isEmpty(result)){
        		// An empty result calls the callback with no arguments.
        		sb.append(jsCallbackName+"()");
        	}else{
            	// Backslashes are escaped before quotes, so the backslash added in front of each
            	// quote is not doubled. For example, it's becomes it\'s inside cb('...').
            	sb.append(jsCallbackName+"('");
                // Escape for a single-quoted JS string literal.
                sb.append(pluginResult.getPackageResultStr().replace("\\", "\\\\").replace("'", "\\'"));
                sb.append("')");
        	}
        	
        }

        private void encodeAsMessage(StringBuilder sb) {

        }
    }
}
