package com.bralatro.jumpdesktop.platform.internal.base.jumplets.weave;

import java.io.Serializable;

/**
 * Marker interface for requests sent to the weaver service.
 */
public interface IWeaverRequest extends Serializable {

}
