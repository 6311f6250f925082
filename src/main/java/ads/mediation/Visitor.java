/*
 * Declares a single callback that receives another Visitor.
 */
package ads.mediation;

public interface Visitor {
    void accept(Visitor visitor);
}
