package event.model;

import android.app.Activity;

public class ActivityEvent extends BaseEvent {

    public ActivityEvent(int activityType, Activity activity) {
        this.eventId = activityType;
        this.activity = activity;
        this.type = 1;
    }

    public Activity activity;
    public int eventId;
}
