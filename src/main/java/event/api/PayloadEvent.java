package event.api;

public interface PayloadEvent extends EventInfo {


    /**
     * Payload data
     */
     byte[] getPayload();
}
