package com.example.adminschool.mess;

/**
 * One message from the school's staff; image is the photo's path on the server, or empty.
 */
public class ModelMessege {
    /**
     * image must not be null, because the pager calls isEmpty on it.
     */
    public final String id, post, name, message, status, image, position;

    public ModelMessege(String id, String post, String name, String message, String status, String image, String position) {
        this.id = id;
        this.post = post;
        this.name = name;
        this.message = message;
        this.status = status;
        this.image = image;
        this.position = position;
    }
}
