/*
 * Matches broadcast requests to their broadcast replies and calls back a listener, with a
 * 180-second timeout. The three-argument register sets up the receiver once and tags the intent
 * with a nanoTime token. It then sends the intent, stores the listener under that token and
 * schedules a timeout task on CommonWorkingThread. onReceive copies each incoming intent and
 * handles it on the worker thread. One action fans out to the one-shot keyed listeners. Any other
 * action is looked up by token: onResponse is called and the timeout is cancelled. The reply path
 * and the timeout path both remove the token, so whichever reaches the map later finds no listener
 * and only logs.
 */
package com.tencent.android.tpush.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.tpns.baseapi.base.util.CommonWorkingThread;
import com.tencent.tpns.baseapi.base.util.Logger;
import com.tencent.tpns.baseapi.base.util.TTask;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PushClientResponHandler extends BroadcastReceiver {
    /**
     * Stays null until a registration succeeds, so a failed attempt is retried on the next
     * register call.
     */
    private volatile Boolean registered;
    /**
     * Token to listener for requests still waiting on a reply; the entry is removed by the reply
     * or by the timeout.
     */
    private Map<Long, ResponseListener> responseListeners = new ConcurrentHashMap<Long, ResponseListener>();
    /**
     * Listeners fired by the fan-out action and then dropped; a key that is a TTask also has that
     * task cancelled when notified.
     */
    private Map<Object, ResponseListener> keyedListeners = new ConcurrentHashMap<Object, ResponseListener>();
    /**
     * Token to its pending timeout task, kept so a reply can cancel it.
     */
    private Map<Long, TTask> timeoutTasks = new ConcurrentHashMap<Long, TTask>();

    /**
     * The instance is created when getInstance first touches this holder, and JVM class
     * initialisation makes that creation happen once.
     */
    public static class InstanceHolder {
        public static PushClientResponHandler instance = new PushClientResponHandler();
    }

    public static PushClientResponHandler getInstance(){
        return InstanceHolder.instance;
    }
    
    /**
     * Registers the shared instance for ten actions; the last argument is passed to BroadcastAgent
     * unchanged.
     */
    public void register(Context context){
        if(registered == null){
            try {
            	IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                intentFilter.addAction( StringDecoder._se_v1("") .intern() );
                
                BroadcastAgent.registerReceiver(context, getInstance(), intentFilter, 4);
                // Set only after registerReceiver returns without throwing.
                registered = new Boolean(true);
            } catch (Throwable e) {
                Logger.e( StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern(), e);
            }
        }
    }
    
    /**
     * Each entry has any TTask key cancelled, then gets onResponse, then is removed in the finally
     * block. A throwing listener is therefore still dropped and does not stop the rest. The
     * ConcurrentHashMap iterator is weakly consistent, so a listener added during the loop may or
     * may not be reached.
     */
    public void notifyListeners(Context applicationContext, Intent intent){
        String TAG = StringDecoder._se_v1("") .intern();
        try {
            Logger.d( TAG, StringDecoder._se_v1("") .intern()+ keyedListeners.size() );
            Iterator<Map.Entry<Object, ResponseListener>> it = keyedListeners.entrySet().iterator();
            while( it.hasNext() ){
                Map.Entry<Object, ResponseListener> entry = it.next();
                try {
                    Object key = entry.getKey();
                    if( key instanceof TTask ){
                        CommonWorkingThread.getInstance().remove((TTask)key);
                    }
                } catch (Throwable e) {
                    
                }
                try {
                    ResponseListener listener = entry.getValue();
                    Logger.d( TAG, StringDecoder._se_v1("") .intern()+listener);
                    if( listener != null ){
                        listener.onResponse(applicationContext, intent);
                    }
                } catch (Throwable e) {
                    Logger.e( TAG, StringDecoder._se_v1("") .intern(), e );
                } finally {
                    // each keyed listener is notified only once
                    it.remove();
                }
            }                        
            Logger.d( TAG, StringDecoder._se_v1("") .intern()+ keyedListeners.size() );
        } catch (Throwable e) {
            Logger.e( TAG, StringDecoder._se_v1("") .intern(), e );
        }
    

    }
    
    /**1. 注册BroadcastReceiver，监听返回值
     * <p>
     * 2. 发送BroadcastRequest
     * <p>
     * 3. 将当前请求put到当前{@link Map}中，并且开始计时，如果超过180秒仍然没有返回值，移除当前请求并回调onTimeout
     * <p>
     * @param context
     * @param intent
     * @param timeoutListener
     */
    public void register(Context context, final Intent intent, final ResponseListener timeoutListener){
        // Makes sure the receiver exists before the request goes out.
        register(context);
        
        // Token for this request, read back by onReceive with a default of -1, so a reply only
        // matches while the extra survives the round trip.
        final long requestId = System.nanoTime();

        //put request token
        if(intent != null)intent.putExtra( StringDecoder._se_v1("") .intern(), requestId);
        
        //send broadcast request
        BroadcastAgent.sendBroadcast(context, intent);
        
        //当前请求加入到当前{@link Map}中
        String TAG = StringDecoder._se_v1("") .intern();
        Logger.d(TAG, StringDecoder._se_v1("") .intern()+requestId+StringDecoder._se_v1("") .intern()+intent.toString());
        //if request is invoked with responseListener success， or it will not be callback
        if( timeoutListener != null ){
            // With a null listener the request is sent but nothing is stored and no timeout is
            // scheduled.
            responseListeners.put(requestId, timeoutListener);
            // TIME OUT task
            TTask timeouTask = new TTask(){
                @Override
                public void TRun(){
                    // Reads the map again when the timeout fires; if a reply already removed the
                    // token, the listener is null and only a log line is written.
                    ResponseListener listener = responseListeners.get(requestId);
                    String TAG = StringDecoder._se_v1("") .intern();
                    if( listener != null ){
                        Logger.d(TAG, StringDecoder._se_v1("") .intern()+requestId+StringDecoder._se_v1("") .intern()+intent.toString());
                        responseListeners.remove(requestId);
                        timeoutTasks.remove(requestId);
                        listener.onTimeout(context, intent);
                    } else {
                        Logger.d(TAG, StringDecoder._se_v1("") .intern()+requestId+StringDecoder._se_v1("") .intern()+intent.toString());
                    }
                }
            };
            timeoutTasks.put(requestId, timeouTask);
            // 180000 ms is 180 seconds.
            CommonWorkingThread.getInstance().execute(timeouTask, 180000L);
        }else{
            Logger.w(TAG, "");
        }
    }
    
    /**
     * Drops a keyed listener without cancelling a TTask key; an absent key changes nothing.
     */
    public void removeListener(Object key){
        String message = StringDecoder._se_v1("") .intern();
        String TAG = StringDecoder._se_v1("") .intern();
        Logger.d( TAG, message+key );
        try {
            keyedListeners.remove(key);
        } catch (Throwable e) {
            Logger.d( TAG, message+key );
        }
    }
    
    /**
     * Null key or listener is refused with a warning, since ConcurrentHashMap takes no nulls;
     * reusing a key replaces the earlier listener.
     */
    public void addKeyedListener(Object key, ResponseListener responseListener){
        if( null != key && null != responseListener){
            keyedListeners.put(key, responseListener);
        }else{
            Logger.w( StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("") .intern());
        }
    }
    
    @Override
    public void onReceive(Context context, final Intent intent) {
        // The worker task runs after onReceive returns, so it works on its own Intent with a
        // separate extras Bundle.
        final Intent copy = new Intent(intent);
        try {
            if( intent.getExtras() != null){
                copy.replaceExtras( new Bundle(intent.getExtras()) );
            }
        } catch (Throwable e) {
            
        }    
        final Context applicationContext = context.getApplicationContext();
        // Matching and callbacks run on CommonWorkingThread rather than on the thread that
        // delivered the broadcast.
        CommonWorkingThread.getInstance().execute(new TTask(){
            
            @Override
            public void TRun() {
                String TAG = StringDecoder._se_v1("") .intern();
                String RespToken = StringDecoder._se_v1("") .intern()+copy.toString();
                Logger.d(TAG, RespToken);
                String actionId = copy.getAction();
                // This one action is a fan-out to every keyed listener, not a reply to a single
                // token.
                if( StringDecoder._se_v1("") .intern().equals(actionId) ){
                    notifyListeners(applicationContext, copy);
                } else {
                    long requestToken = copy.getLongExtra( StringDecoder._se_v1("") .intern(), -1);
                    // A reply without the token extra cannot be matched and is dropped with a
                    // warning.
                    if( requestToken == -1 ){
                        Logger.w(TAG, StringDecoder._se_v1("") .intern()+copy.toString());
                        return;
                    }
                    // No listener means the request already timed out, was already answered, or
                    // was sent without a listener.
                    ResponseListener responseListener = responseListeners.get(requestToken);
                    if( responseListener != null ){
                        // remove from waiting queue
                        responseListeners.remove(requestToken);
                        //callback TRun Response
                        responseListener.onResponse(applicationContext, copy);
                        //remove timeout task
                        TTask timeoutTask = timeoutTasks.get(requestToken);
                        // The timeout is cancelled only after onResponse returns; if onResponse
                        // throws, the task stays scheduled and later finds no listener.
                        if(timeoutTask != null){
                            Logger.d(TAG, StringDecoder._se_v1("") .intern()+requestToken);
                            CommonWorkingThread.getInstance().remove(timeoutTask);
                            timeoutTasks.remove(requestToken);
                        }else{
                            Logger.w(TAG, StringDecoder._se_v1("") .intern()+requestToken);
                        }
                    } else {
                        Logger.w(TAG, StringDecoder._se_v1("") .intern()+copy.toString());
                    }
                }
            }
        });
    }
    
    /**
     * onResponse serves token replies and the keyed fan-out; onTimeout is called only for token
     * requests unanswered after 180 seconds.
     */
    public static interface ResponseListener{
        /** 如果正常返回，回调
         */
        public void onResponse(Context applicationContext, Intent intent);
        /** 如果超时，回调
         */
        public void onTimeout(Context applicationContext, Intent intent);
    }
    

}
