/*
 * Holds a region: a fixed id and name plus an ordered list of subdomain refs that can be changed.
 * Jackson builds it through the annotated constructor and fills the list through setElements.
 */
package hec.wqengineimpl.region;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.Region;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of subdomain refs, kept in the order they were added.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQRegion implements Region {

    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQRegion.class);
        }
    }

    private final int _id;
    private final String _name;
    private List<SubDomainRef> _elements = new ArrayList<>();

    /**
     * The final id and name can only come in through here, and these property names match the ones
     * WQObjectMapper derives from _id and _name.
     */
    @JsonCreator
    public WQRegion(@JsonProperty("id") int id, @JsonProperty("name") String name) {
        _id = id;
        _name = name;
    }

    @Override
    public int getId() {
        return _id;
    }

    @Override
    public String getName() {
        return _name;
    }

    public List<SubDomainRef> getElements() {
        return _elements;
    }

    public void setElements(List<SubDomainRef> elements) {
        _elements = elements;
    }

    // A ref already in the region is not added twice.
    public void add(SubDomainRef subDomainRef) {
        // Whether a ref counts as already present depends on that ref type's equals.
        if (!_elements.contains(subDomainRef)) {
            _elements.add(subDomainRef);
        }
    }

    public void remove(SubDomainRef subDomainRef) {
        // List.remove drops only the first equal ref; add keeps refs unique, but a list given to
        // setElements may hold repeats.
        _elements.remove(subDomainRef);
    }
}
