package in.norrelio.mpustak;

import org.junit.After;

/** A test that runs a program on a Phone, stopped after each test. */
public abstract class PhoneTest {

    protected Phone phone;

    @After
    public void stopPhone() {
        // Stays null when a test fails before it starts a phone.
        if (phone != null) {
            phone.stop();
        }
    }
}
