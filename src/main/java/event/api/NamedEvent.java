package event.api;

public interface NamedEvent extends EventInfo {

     String getName();

}
