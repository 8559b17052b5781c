/*
 * Mutable holder of four public strings with no behavior.
 */
package info.zenberex.fwe.trianglec;

public class StringHolder{
    public String first;
    public String second;
    public String third;
    public String fourth;
}
