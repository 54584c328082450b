package com.example.adminschool;

/**
 * Where the school's web API lives: every screen builds its request URLs from these.
 */
public class Server {
    public static String server = "http://127.0.0.1:8080/";
    /**
     * Built from server when the class loads; changing server afterwards leaves this value as it
     * was.
     */
    public static String serverpath = server + "andapi/";
}
