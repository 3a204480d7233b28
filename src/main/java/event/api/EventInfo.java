package event.api;

public interface EventInfo {

     /**
      * Event code
      */
     short getCode();

     /**
      * Event time
      */
     long getTimestamp();

}
