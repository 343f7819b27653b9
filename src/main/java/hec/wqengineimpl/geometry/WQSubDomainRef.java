package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * SubDomain Reference.
 * <p>
 * This class is used to reference a SubDomain and track the geometry it came from.
 *
 * @see hec.wqenginecore.geometry.SubDomain
 * @see hec.wqenginecore.geometry.SubDomainRef
 * @see hec.wqenginecore.geometry.Geometry
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQSubDomainRef implements SubDomainRef {
    private int _id;
    private String _name;
    SubDomainType _type;

    private int _geometryId;

    /**
     * Registers this class with TypeResolver for its JSON type name. It has no direct callers
     * here.
     */
    public static class Resolver extends TypeResolver.BaseRegistration {
        @SuppressWarnings("unused")
        public Resolver() {
            super(WQSubDomainRef.class);
        }
    }

    /**
     * Constructor.
     *
     * @param id     The id of the subdomain.
     * @param name   The name of the subdomain.
     * @param type   The type of the subdomain.
     * @param geoId  The id of the geometry that is associated with this subdomain.
     */
    @JsonCreator
    public WQSubDomainRef(@JsonProperty("id") int id,
                          @JsonProperty("geometryId") int geoId,
                          @JsonProperty("name") String name,
                          @JsonProperty("type") SubDomainType type) {
        this._id = id;
        this._geometryId = geoId;
        this._name = name;
        this._type = type;
    }

    /**
     * geoId is recorded as given. getSubDomain compares it to the target geometry's id to choose
     * exact or scored lookup.
     */
    public WQSubDomainRef(int geoId, SubDomain b) {
        this._geometryId = geoId;
        this._id = b.getId();
        this._name = b.getName();
        this._type = b.getType();
    }
    /**
     * Copy Constructor.
     *
     * @param b The SubDomainRef to copy.
     */
    public WQSubDomainRef(WQSubDomainRef b) {
        this._id = b.getId();
        this._name = b.getName();
        this._type = b.getType();
        this._geometryId = b.getGeometryId();
    }

    public int getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public SubDomainType getType() {
        return _type;
    }

    /**
     * Returns the id of the geometry that this subdomain is associated with.
     *
     * @return The geometry id.
     */
    public int getGeometryId() {
        return _geometryId;
    }

    @JsonIgnore
    public Comparator<SubDomain> getSubDomainComparator() {
        // Arguments are swapped so the highest score sorts first.
        return (d1, d2) -> getSimilarity(d2).compareTo(getSimilarity(d1));
    }

    /**
     * Get the similarity score of a given subdomain.
     * <p>
     * Score the subdomain based on ID and Name similarity.
     *
     * @param domain The geometry subdomain
     * @return The similarity score
     */
    protected Long getSimilarity(SubDomain domain) {
        // Id 50, name 20, giving 70 when both match. An id match always outranks a name-only
        // match. Unlike boundaries and junctions, there is no junction id term.
        Long retval = 0L;
        if (Objects.equals(this.getId(), domain.getId())) {
            retval += 50;
        }
        // Objects.equals treats two null names as equal, so a null-named reference matches
        // null-named subdomains.
        if (Objects.equals(this.getName(), domain.getName())) {
            retval += 20;
        }
        return retval;
    }

    /**
     * Retrieve the appropriate SubDomain given a geometry.
     * <p>
     * If the geometry id matches the geometry given, match on id and type; otherwise match on type and on id or name, then score to determine the best match.
     *
     * @param geometry the geometry the contains this subdomain reference
     * @return the subdomain or null
     */
    @Override
    public SubDomain getSubDomain(Geometry geometry) {
        SubDomain retval = null;
          int geometryId = geometry.getId();
        // Same geometry: both id and type must match. The first such subdomain in list order is
        // returned. Name is not checked.
        if (geometryId == this.getGeometryId()) {
            retval = geometry.getSubDomainList().stream()
                    .filter(b -> Objects.equals(this.getId(), b.getId()) && Objects.equals(this.getType(), b.getType()))
                    .findFirst().orElse(null);
        } else {
            // Other geometry: the type must match, plus the id or the name. Scoring then picks
            // among these. If nothing passes, the result is null.
            List<SubDomain> nameOrIdMatches = geometry.getSubDomainList().stream()
                    .filter(b -> Objects.equals(this.getType(), b.getType()))
                    .filter(b -> Objects.equals(this.getId(), b.getId())
                            || Objects.equals(this.getName(), b.getName()))
                    .collect(Collectors.toList());
                    if (nameOrIdMatches != null && !nameOrIdMatches.isEmpty()) {
                        // The stable sort keeps list order among equal scores. For example, two
                        // subdomains matching only by name, 20 each, resolve to the earlier one.
                        retval = nameOrIdMatches.stream().sorted(this.getSubDomainComparator()).findFirst().orElse(null);
                    }

            }
                        

        return retval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WQSubDomainRef that = (WQSubDomainRef) o;
        // Geometry id is left out of equality and hashing, so refs to the same id, name and type
        // from different geometries are equal, although toString shows both ids.
        return _id == that._id && Objects.equals(_name, that._name) && _type == that._type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_id, _name, _type);
    }

    @Override
    public String toString() {
        return "WQSubDomainRef{" +
                "id=" + _id +
                ", name='" + _name + '\'' +
                ", type=" + _type +
                ", geometryId=" + _geometryId +
                '}';
    }
}
