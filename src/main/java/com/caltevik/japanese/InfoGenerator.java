package com.caltevik.japanese;

import com.caltevik.japanese.commons.AbstractInfo;

/**
 * Decides whether an Entry applies and supplies the matching AbstractInfo.
 */
public interface InfoGenerator<T extends AbstractInfo> {

	boolean isHandled(Entry entry);

	T getInfo();
}
