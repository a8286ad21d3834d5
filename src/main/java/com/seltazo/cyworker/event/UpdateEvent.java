/*
 * Wraps one UpdateBean.ModelEntity, set in the constructor and returned by its getter, with no
 * other state.
 */
package com.seltazo.cyworker.event;

import com.seltazo.cyworker.bean.UpdateBean;

public class UpdateEvent {
    private UpdateBean.ModelEntity modelEntity;

    public UpdateEvent(UpdateBean.ModelEntity modelEntity) {
        this.modelEntity  = modelEntity;
    }

    public UpdateBean.ModelEntity getModelEntity() {
        return modelEntity;
    }
}
