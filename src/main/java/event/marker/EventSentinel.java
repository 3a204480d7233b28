package event.marker;

public interface EventSentinel {

     EventSentinel EMPTY = new EventSentinel() {};

}
