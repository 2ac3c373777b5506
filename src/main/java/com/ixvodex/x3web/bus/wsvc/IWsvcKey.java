package com.ixvodex.x3web.bus.wsvc;

import java.util.List;

/**
 * Key of an object: its parts in order.<br>
 */
public interface IWsvcKey extends List<IWsvcKeyPart> {
}
