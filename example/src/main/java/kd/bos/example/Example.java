package kd.bos.example;

/**
 * The start: plays the host's part on the platform stand-in and prints what each job gives back.
 */
public class Example {

    public static void main(String[] args) {
        EngineExample.run();
        BecExample.run();
        DevopsExample.run();
    }
}
