/*
 * Generic read-only wrapper pairing a message and a status flag with a typed result payload.
 */
package com.belrania.model;

public class BaseRetroResponse<model>  {
    private String message;
    private boolean status;
    private model result;

    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return status;
    }

    public model getResult() { return result; }

}
