// Stand-in for ksoap2's SoapObject (ksoap2 is served by no registry here): the request element,
// a name in a namespace.
package org.ksoap2.serialization;

public class SoapObject {
    private final String namespace;
    private final String name;

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + "{}";
    }
}
