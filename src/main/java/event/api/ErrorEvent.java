package event.api;

public interface ErrorEvent extends EventInfo {

     String getTag();

     String getKey();

     String getDetail();

     Throwable getError();
}
