package event.model;

public class BaseEvent {

    public int type;
}
