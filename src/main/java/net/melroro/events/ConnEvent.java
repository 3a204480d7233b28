/*
 * Reports a connection outcome, failure unless set, as a tagged label.
 */
package net.melroro.events;

public class ConnEvent {
    public boolean success=false;

    @Override
    public String toString(){
        return (success)?"ConnEvent#Success":"ConnEvent#Fail";
    }
}
