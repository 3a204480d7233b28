package event.model;

public class ExtraEvent extends BaseEvent {
    public ExtraEvent() {
        this.type = 3;
    }
}
