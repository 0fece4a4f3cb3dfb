/*
 * Progress callbacks with empty bodies, so a subclass overrides only the ones it needs.
 */
package com.caltevik.utils;

public class CommonListener {

    public void start(long length){
        
    }

    public void progress(int curr){        
    }
    
    public void end(){
        
    }
}
