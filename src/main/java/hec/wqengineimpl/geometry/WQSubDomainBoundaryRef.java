package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainBoundaryRef;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Stream;

/**
 * A SubDomain Boundary reference.
 * <p>
 * This class is used to reference a SubDomainBoundary and track the geometry id it came from.
 *
 * @see hec.wqenginecore.geometry.SubDomainBoundary
 * @see hec.wqenginecore.geometry.Geometry
 * @see hec.wqenginecore.jackson.TypeResolver.BaseRegistration
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQSubDomainBoundaryRef implements SubDomainBoundaryRef {


    private int _id;
    private int _geometryId;
    private String _name;
    BoundaryType _type;
    Object _jnctId;

    public static class Resolver extends TypeResolver.BaseRegistration {
        @SuppressWarnings("unused")
        public Resolver() {
            super(WQSubDomainBoundaryRef.class);
        }
    }
    /**
     * Constructor.
     *
     * @param id         The contained entities ID.
     * @param geometryId The id of the geometry we can use to resolve the SubDomainBoundary.
     * @param name       The contained entities name.
     * @param type       The boundary type.
     * @param jnctId     The junction id.
     */
    @JsonCreator
    public WQSubDomainBoundaryRef(@JsonProperty("id") int id,
                                  @JsonProperty("geometryId") int geometryId,
                                  @JsonProperty("name") String name,
                                  @JsonProperty("type") BoundaryType type,
                                  @JsonProperty("jnctId") Object jnctId) {
        this._id = id;
        this._geometryId = geometryId;
        this._name = name;
        this._type = type;
        this._jnctId = jnctId;

    }

    /**
     * Copy Constructor.
     *
     * @param b The SubDomainBoundaryReference to copy.
     */
    public WQSubDomainBoundaryRef(WQSubDomainBoundaryRef b) {
        // The junction id object is shared with the source, not duplicated.
        this._id = b.getId();
        this._geometryId = b.getGeometryId();
        this._name = b.getName();
        this._type = b.getType();
        this._jnctId = b.getJnctId();

    }

    /**
     * Constructor.
     *
     * @param geoId The id of the Geometry this SubDomainBoundary came from.
     * @param b     The SubDomainBoundary itself.
     */
    public WQSubDomainBoundaryRef(int geoId, SubDomainBoundary b) {
        // getBoundary compares this recorded geometry id to choose exact or scored lookup.
        this._geometryId = geoId;
        this._id = b.getId();
        this._name = b.getName();
        this._type = b.getBoundaryType();
        this._jnctId = b.getJnctId();
    }

    /**
     * Retrieve the id of the Geometry associated with this boundary.
     *
     * @return The id.
     */
    public int getGeometryId() {
        return _geometryId;
    }

    /**
     * Retrieve the SubDomainBoundary ID.
     *
     * @return The id.
     */
    public int getId() {
        return _id;

    }

    /**
     * Retrieve the SubDomainBoudary Name.
     *
     * @return The name.
     */
    public String getName() {
        return _name;
    }

    /**
     * Retrieve the SubDomainBoundary Type.
     *
     * @return The boundary type.
     */
    public BoundaryType getType() {
        return _type;
    }

    @Override
    public Object getJnctId() {
        return _jnctId;
    }

    @JsonIgnore
    public Comparator<? super SubDomainBoundary> getBoundaryComparator() {
        // Arguments are swapped so the sort is descending: the highest similarity comes first.
        return (d1, d2) -> getSimilarity(d2).compareTo(getSimilarity(d1));
    }

    /**
     * Get the similarity score of a given boundary.
     * <p>
     * Matching ids, names and junction ids each add to the score, so the boundary sharing the most
     * attributes with this reference is chosen as the "Best Match".
     *
     * @param boundary The geometry boundary
     * @return The similarity score
     */
    protected Long getSimilarity(SubDomainBoundary boundary) {
        // Weights are id 50, name 20, junction id 8. An id match alone scores 50 and beats name
        // plus junction id at 28. A full match scores 78.
        Long retval = 0L;
        if (Objects.equals(this.getId(), boundary.getId())) {
            retval += 50;
        }
        // Objects.equals treats two null names as equal, so a null-named reference scores against
        // every null-named boundary.
        if (Objects.equals(this.getName(), boundary.getName())) {
            retval += 20;
        }

        if (Objects.equals(this.getJnctId(), boundary.getJnctId())) {
            retval += 8;
        }
        return retval;
    }

    /**
     * Retrieve the appropriate SubDomainBoundary given a geometry.
     * <p>
     * If the geometry id matches the geometry given, match on type and id only; otherwise match on type and on id or name, then score to determine the best match.
     *
     * @param geometry the geometry the contains this boundary reference
     * @return the boundary or null
     */
    @Override
    public SubDomainBoundary getBoundary(Geometry geometry) {
        SubDomainBoundary retval = null;

        // The type filter applies in both branches. The stream can be consumed only once, so only
        // one branch uses it.
        Stream<SubDomainBoundary> boundaryStream = geometry.getBoundariesList().stream()
                .filter(b -> Objects.equals(this.getType(), b.getBoundaryType()));
        // When the reference came from this same geometry, the id alone identifies the boundary.
        // The first type-and-id match in list order wins, and name and junction id are ignored.
        if (geometry.getId() == this.getGeometryId()) {
            retval = boundaryStream.filter(b -> Objects.equals(this.getId(), b.getId()))
                    .findFirst().orElse(null);
        } else {
            // For another geometry, a candidate must share the id or the name. Junction id only
            // ranks the candidates. Sorting is stable, so equal scores keep list order.
            retval = boundaryStream
                    .filter(b -> Objects.equals(this.getId(), b.getId())
                            || Objects.equals(this.getName(), b.getName()))
                    .sorted(this.getBoundaryComparator())
                    .findFirst()
                    .orElse(null);
        }

        return retval;
    }

    /**
     * Equality uses only id, name and type. Refs taken from different geometries, or with
     * different junction ids, are equal and hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WQSubDomainBoundaryRef that = (WQSubDomainBoundaryRef) o;
        return _id == that._id
                && Objects.equals(_name, that._name)
                && _type == that._type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, _name, _type);
    }


}
