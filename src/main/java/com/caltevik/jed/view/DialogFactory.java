/*
 * Empty class: it declares no fields or methods and does nothing.
 */
package com.caltevik.jed.view;

public class DialogFactory {
    
}
