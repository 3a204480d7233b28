package event.model;

import app.common.util.text.BuilderStringDecoder;

public class SubEvent extends BaseEvent {

    public SubEvent(int type) {
        this.value = type;
        this.type = 2;
    }

    public static final SubEvent SUB_EVENT_1 = new SubEvent(1);
    public static final SubEvent SUB_EVENT_2 = new SubEvent(2);

    public int value;

    public static SubEvent fromValue(int type) {
        if (type == 1) {
            return SUB_EVENT_1;
        } else if (type == 2) {
            return SUB_EVENT_2;
        } else {
            throw new IllegalArgumentException(BuilderStringDecoder.concat("subEvent : ", type, " is not valid"));
        }
    }
}
