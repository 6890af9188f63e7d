/*
 * Serves HTTP with HttpCore on its own thread: the constructor reads the port, builds the
 * processor and registers handlers by mode, and startListening starts the thread. run binds a
 * ServerSocket and tries higher ports on bind failure, then accepts connections and handles one
 * request each until stopListening closes the socket. Handlers report back through
 * notifyDataReceived and notifyMessage, which forward to the WebServerListener on this thread.
 * release tears everything down once, guarded by closed.
 */
package com.valdarex.extern.webserver;

import android.content.Context;

import com.valdarex.extern.store.RateHelper;
import com.valdarex.extern.webserver.handlers.BackupListHandler;
import com.valdarex.extern.webserver.handlers.BaseWebHandler;
import com.valdarex.extern.webserver.handlers.ResourcePageHandler;
import com.valdarex.extern.webserver.handlers.UploadHandler;
import com.valdarex.model.Preferences;
import com.valdarex.model.processor.DateUtils;
import com.valdarex.model.processor.ErrorLogger;
import com.valdarex.model.processor.ResourceHelper;
import com.valdarex.resources.RawResources;
import com.valdarex.resources.ResourceIds3;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.HttpException;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

// Web server
public final class WebServer extends Thread {
    
    // data //
    private Context context;
    private ServerSocket serverSocket;
    private WebServerListener listener;
    
    private int mode;                   // 0: service, 1:backup, 2:restore
    private int port;
    /**
     * Set by startListening and cleared by stopListening; the accept loop runs while it is true.
     */
    private boolean running;
    /**
     * Makes release run only once, whether it is called directly or from finalize.
     */
    private boolean closed;
    
    private BasicHttpProcessor httpProcessor;
    private BasicHttpContext httpContext;
    private HttpService httpService;
    private HttpRequestHandlerRegistry handlerRegistry;
    
    private BackupListHandler fileHandler;
    private ResourcePageHandler formHandler;
    private UploadHandler restoreHandler;
    
    
    // == methods ==
    
    // create
    public WebServer(final Context context_, final int mode_, final WebServerListener listener_) {
        // The thread is named with the app label followed by the word for server.
        super(RateHelper.getAppLabel(context_) + " " + ResourceHelper.getString(ResourceIds3.word_server));
        
        // initialize data
        context = context_;
        mode = mode_;
        listener = listener_;
        // Read from the webserver_port preference, 8080 by default; run moves it up by one after
        // each bind failure.
        port = Preferences.getInt("webserver_port", 8080);
        
        // web server
        httpProcessor = new BasicHttpProcessor();
        httpContext = new BasicHttpContext();
        // These interceptors add the Date, Server, content length or transfer encoding, and
        // Connection headers to every response.
        httpProcessor.addInterceptor(new ResponseDate());
        httpProcessor.addInterceptor(new ResponseServer());
        httpProcessor.addInterceptor(new ResponseContent());
        httpProcessor.addInterceptor(new ResponseConnControl());
        
        httpService = new HttpService(httpProcessor, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
        handlerRegistry = new HttpRequestHandlerRegistry();
        
        // handler
        BaseWebHandler.init(context, this);
        // The static BaseWebHandler.init just above is undone by BaseWebHandler.release in
        // release(); mode 0 registers no handler.
        if (mode_ == 1) {
            // backup
            fileHandler = new BackupListHandler(context, port);
            // In backup mode every path goes to the backup list handler, which is given the port
            // read above.
            handlerRegistry.register("*", fileHandler);
            
        } else if (mode_ == 2) {
            // restore
            formHandler = new ResourcePageHandler(context, RawResources.webpage_upload_form);
            restoreHandler = new UploadHandler();
            
            handlerRegistry.register("*", formHandler);
            // The registry picks the most specific matching pattern, so paths under /restore reach
            // the upload handler and every other path gets the upload form page.
            handlerRegistry.register("/restore*", restoreHandler);
        }
        
        httpService.setHandlerResolver(handlerRegistry);
    }
    
    // finalize
    @Override
    protected void finalize() throws Throwable {
        // release resources
        release();
        
        super.finalize();
    }
    
    // release resources
    public void release() {
        // closed is set first, so a second call, such as from finalize after an explicit release,
        // does nothing.
        if (!closed) {
            closed = true;
            
            // stop thread
            stopListening();
            // With the listener cleared, no callbacks reach the activity after release, even while
            // the thread finishes a request.
            listener = null;
            
            // processor
            if (httpProcessor != null) {
                httpProcessor.clearInterceptors();
                httpProcessor = null;
            }
            httpContext = null;
            if (httpService != null) {
                httpService.setHandlerResolver(null);
                httpService = null;
            }
            
            // handler
            if (handlerRegistry != null) {
                // The * pattern is removed in every mode; the mode-specific handlers are then
                // reset and dropped to match what the constructor registered.
                handlerRegistry.unregister("*");
                
                if (mode == 1) {
                    // backup
                    fileHandler.reset();
                    fileHandler = null;
                    
                } else if (mode == 2) {
                    // restore
                    handlerRegistry.unregister("/restore*");
                    
                    formHandler.reset();
                    formHandler = null;
                    restoreHandler.reset();
                    restoreHandler = null;
                }
                
                handlerRegistry = null;
            }
            // Pairs with the static BaseWebHandler.init in the constructor.
            BaseWebHandler.release();
        }
    }
    
    // port
    public int getPort() {
        return port;
    }
    
    // start service
    public void startListening() {
        // A Thread can be started only once, so the running flag keeps repeated calls from calling
        // start again.
        if (!running) {
            running = true;
            super.start();
        }
    }
    
    // stop service
    public void stopListening() {
        if (running) {
            // Closing the socket makes the blocked accept in run throw; with running false, the
            // accept loop then ends.
            running = false;
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (Exception e) {
                }
                serverSocket = null;
            }
        }
    }
    
    // run
    @Override
    public void run() {
        super.run();
        
        // succ records whether a bind succeeded; count holds consecutive bind failures and keeps
        // the outer loop going while it is above 0.
        boolean succ = false;
        int count = 0;
        
        do {
            try {
                serverSocket = new ServerSocket(port);
                serverSocket.setReuseAddress(true);
                
                succ = true;
                // bound: a port change is over, so the loop must not bind again after the stop
                count = 0;
                // Called on this thread, so the listener must pass it to the UI thread itself.
                if (listener != null) {
                    listener.onServerStarted();
                }
                
                while (running) {
                    try {
                        // Each accepted socket serves exactly one request before the connection is
                        // shut down; IO and HTTP errors are only logged, so one bad client does
                        // not stop the loop.
                        final Socket sock = serverSocket.accept();
                        final DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                        conn.bind(sock, new BasicHttpParams());
                        httpService.handleRequest(conn, httpContext);
                        conn.shutdown();
                    
                    } catch (IOException e) {
                        ErrorLogger.logException(e);
                    } catch (HttpException e) {
                        ErrorLogger.logException(e);
                    }
                }
                
                // stopListening may already have closed the socket and set it to null, hence the
                // check.
                if (serverSocket != null) {
                    serverSocket.close();
                    serverSocket = null;
                } 
                
                succ = true;
                
            } catch (BindException e) {
                ErrorLogger.logException(e);
                
                // Trace from 8080: failures at 8080, 8081 and 8082 each move the port up and
                // retry; a fourth failure, at 8083, makes count 4, which resets it to 0, ends the
                // loop and, with succ still false, reports onServerFailed.
                count++;
                if (count > 3) {
                    // give up after 3 retries
                    count = 0;
                } else {
                    // retry with the next port
                    port++;
                    if (listener != null) {
                        // Called after port++, so the listener sees the new port; the short sleep
                        // spaces out the attempts.
                        listener.onServerPortChanged();
                    }
                    
                    DateUtils.sleepQuietly(200);
                }
                
            } catch (IOException e) {
                // When this happens on the first attempt, count is still 0, so the loop ends and,
                // with nothing bound, onServerFailed is reported.
                ErrorLogger.logException(e);
            }
        } while (count > 0);
        
        // Only a run that never bound a socket reports failure; a normal stop after serving does
        // not.
        if (!succ && (listener != null)) {
            listener.onServerFailed();
        }
    }
    
    // notify success to listener
    public void notifyDataReceived(final byte[] data) {
        // Called by the handlers on the server thread; after release the listener is null and the
        // data is dropped.
        if (listener != null) {
            listener.onDataReceived(data);
        }
    }
    
    // notify message to listener
    public void notifyMessage(final String msg) {
        // The activity treats any non-null message as final and closes afterwards.
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
