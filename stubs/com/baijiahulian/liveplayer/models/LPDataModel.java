// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
package com.baijiahulian.liveplayer.models;

import java.io.Serializable;

/** Base of the SDK's data models. */
public abstract class LPDataModel implements Serializable {
}
