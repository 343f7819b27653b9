package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomainJunction;
import hec.wqenginecore.geometry.SubDomainJunctionRef;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A SubDomain junction reference.
 * <p>
 * This class is used to reference a SubDomainJunction and track the geometry id it came from.
 *
 * @see hec.wqenginecore.geometry.SubDomainJunctionRef
 * @see hec.wqenginecore.geometry.SubDomainJunction
 * @see hec.wqenginecore.geometry.Geometry
 * @see hec.wqenginecore.jackson.TypeResolver.BaseRegistration
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQSubDomainJunctionRef implements SubDomainJunctionRef {


    private int _id;
    private int _geometryId;
    private String _name;
    Object _jnctId;

    /**
     * Registers this class with TypeResolver for its JSON type name. It has no direct callers
     * here.
     */
    public static class Resolver extends TypeResolver.BaseRegistration {
        @SuppressWarnings("unused")
        public Resolver() {
            super(WQSubDomainJunctionRef.class);
        }
    }
    /**
     * Constructor.
     *
     * @param id         The contained entities ID.
     * @param geometryId The id of the geometry we can use to resolve the SubDomainJunction.
     * @param name       The contained entities name.
     * @param jnctId     The junction id.
     */
    @JsonCreator
    public WQSubDomainJunctionRef(@JsonProperty("id") int id,
                                  @JsonProperty("geometryId") int geometryId,
                                  @JsonProperty("name") String name,
                                  @JsonProperty("jnctId") Object jnctId) {
        this._id = id;
        this._geometryId = geometryId;
        this._name = name;
        this._jnctId = jnctId;

    }

    /**
     * Copy Constructor.
     *
     * @param b The SubDomainJunctionReference to copy.
     */
    public WQSubDomainJunctionRef(WQSubDomainJunctionRef b) {
        // The junction id object is shared with the source rather than duplicated.
        this._id = b.getId();
        this._geometryId = b.getGeometryId();
        this._name = b.getName();
        this._jnctId = b.getJnctId();

    }

    /**
     * Constructor.
     *
     * @param geoId The id of the Geometry this SubDomainJunction came from.
     * @param b     The SubDomainJunction itself.
     */
    public WQSubDomainJunctionRef(int geoId, SubDomainJunction b) {
        this._geometryId = geoId;
        this._id = b.getId();
        this._name = b.getName();
        this._jnctId = b.getJnctId();
    }

    /**
     * Retrieve the id of the Geometry associated with this junction.
     *
     * @return The id.
     */
    public int getGeometryId() {
        return _geometryId;
    }

    /**
     * Retrieve the SubDomainJunction ID.
     *
     * @return The id.
     */
    public int getId() {
        return _id;

    }

    /**
     * Retrieve the SubDomainJunction Name.
     *
     * @return The name.
     */
    public String getName() {
        return _name;
    }

    public Object getJnctId() {
        return _jnctId;
    }

    @JsonIgnore
    public Comparator<? super SubDomainJunction> getJunctionComparator() {
        // Swapped arguments give a descending order, so the best-scoring junction is first.
        return (d1, d2) -> getSimilarity(d2).compareTo(getSimilarity(d1));
    }

    /**
     * Get the similarity score of a given junction.
     * <p>
     * Matching ids, names and junction ids each add to the score, so the junction sharing the most
     * attributes with this reference is chosen as the "Best Match".
     *
     * @param junction The geometry junction
     * @return The similarity score
     */
    protected Long getSimilarity(SubDomainJunction junction) {
        // Id 50, name 20, junction id 8. Any id match, at least 50, outranks name plus junction id
        // at 28. All three give 78.
        Long retval = 0L;
        if (Objects.equals(this.getId(), junction.getId())) {
            retval += 50;
        }
        if (Objects.equals(this.getName(), junction.getName())) {
            retval += 20;
        }

        // Two null junction ids count as a match and add 8.
        if (Objects.equals(this.getJnctId(), junction.getJnctId())) {
            retval += 8;
        }
        return retval;
    }

    /**
     * Retrieve the appropriate SubDomainJunction given a geometry.
     * <p>
     * If the geometry id matches the geometry given, match on id only; otherwise match on id or name, then score to determine the best match.
     *
     * @param geometry the geometry the contains this junction reference
     * @return the junction or null
     */
    @Override
    public SubDomainJunction getJunction(Geometry geometry) {
        SubDomainJunction retval = null;

        Stream<SubDomainJunction> boundaryStream = geometry.getJunctionsList().stream();

        // Same geometry: the junction is found by id alone, taking the first in list order. No
        // type filter exists for junctions in either branch.
        if (geometry.getId() == this.getGeometryId()) {
            retval = boundaryStream.filter(b -> Objects.equals(this.getId(), b.getId()))
                    .findFirst().orElse(null);
        } else {

            // Other geometry: a candidate needs a matching id or name. Junction id only breaks
            // ties among those. The stable sort keeps list order for equal scores.
            retval = boundaryStream
                    .filter(b -> Objects.equals(this.getId(), b.getId())
                            || Objects.equals(this.getName(), b.getName()))
                    .sorted(this.getJunctionComparator())
                    .findFirst()
                    .orElse(null);
        }

        return retval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WQSubDomainJunctionRef that = (WQSubDomainJunctionRef) o;
        // Equality uses only id and name. The geometry id and junction id are ignored, so refs
        // from different geometries with the same id and name are equal.
        return _id == that._id
                && Objects.equals(_name, that._name);
                
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, _name);
    }


}
