/*
 * Event carrying a BombScreenDataModel. The constructor and getDataModel both log its screen owner
 * through Trace, so the model must be non-null. Reading the public field directly skips that
 * logging.
 */
package cn.bramevan.bramevan.transaction.event;

import cn.bramevan.bramevan.network.response.dto.BombScreenDataModel;
import cn.bramevan.bramevan.util.Trace;

/**
 * 爆屏Event
 */

public class BombParentsRequestSuccessEvent {
    public BombScreenDataModel dataModel;

    public BombParentsRequestSuccessEvent(BombScreenDataModel dataModel) {
        this.dataModel = dataModel;
        Trace.i("requestBombScreenonFailure","---BombScreenRequestSuccessEvent1--"+dataModel.getScreenOnwer());
    }

    public BombScreenDataModel getDataModel(){
        Trace.i("requestBombScreenonFailure","---BombScreenRequestSuccessEvent2--"+dataModel.getScreenOnwer());
        return dataModel;
    }
}
