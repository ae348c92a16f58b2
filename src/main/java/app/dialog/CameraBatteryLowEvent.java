/*
 * Event carrying a camera's remaining charge; equality, hash and string form depend only on that
 * number.
 */
package app.dialog;

public final class CameraBatteryLowEvent implements RegistrationResponse
{
    public final int remainingCharge;

    public CameraBatteryLowEvent(final int remainingCharge)
    {this.remainingCharge = remainingCharge;}

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof CameraBatteryLowEvent)) return false;
        final CameraBatteryLowEvent that = (CameraBatteryLowEvent) o;
        return remainingCharge == that.remainingCharge;
    }

    @Override
    public int hashCode()
    {
        // Integer's hash equals its value, so a charge of 15 hashes to 15.
        return Integer.valueOf(remainingCharge).hashCode();
    }

    @Override
    public String toString()
    {
        return "CameraBatteryLow(remainingCharge=" + remainingCharge + ")";
    }
}
