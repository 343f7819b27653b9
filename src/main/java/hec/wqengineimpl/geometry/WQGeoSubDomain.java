package hec.wqengineimpl.geometry;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.databind.annotation.JsonTypeIdResolver;

import hec.wqenginecore.WQEngineAdapter;
import hec.wqenginecore.WQReachHydro;
import hec.wqenginecore.WQResHydro;
import hec.wqenginecore.geometry.BoundaryType;
import hec.wqenginecore.geometry.Geometry;
import hec.wqenginecore.geometry.SubDomain;
import hec.wqenginecore.geometry.SubDomainBoundary;
import hec.wqenginecore.geometry.SubDomainType;
import hec.wqenginecore.jackson.TypeResolver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

/**
 * Represents a subdomain, or subregion, of a larger domain. The subdomain is formatted as a mesh of
 * points connected to each other. In general, the points can be located anywhere in up to 3D 
 * space, however the subdomain is defined as having an upstream and downstream direction. This
 * upstream/downstream direction is used to guide the set-up of the mesh within the subdomain in 
 * terms of how the mesh discretizes/advects through the subdomain. Subdomains can be 
 * configured as either a 1D reach with a single fluid cell or layer through which state
 * variables are advected and/or diffused, or a vertically stratified (1DV) reservoir.
 * 
 */


@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonTypeInfo(use=JsonTypeInfo.Id.NAME,
    include=JsonTypeInfo.As.PROPERTY)
@JsonTypeIdResolver(TypeResolver.class)
public class WQGeoSubDomain implements SubDomain
{


    // This class handles specifically registering the WQGeoSubDomain class for use with Jackson
    public static class Resolver extends TypeResolver.BaseRegistration {
        public Resolver() {
            super(WQGeoSubDomain.class);
        }
    }  


    /**
     * Stays Integer.MIN_VALUE unless a constructor or deserialization sets it. getFlowForRouting
     * compares it with each boundary's upstream subdomain id.
     */
    private int _id = Integer.MIN_VALUE;
    private String _name = null;
    private SubDomainType _type;
    private int _elementId = Integer.MIN_VALUE;

    // Faces connecting mesh points of the subdomain are formatted as follows. For each face (surface 
    // common between two mesh points), a unique id value is defined as an index (starting at zero)
    // in a List (array) index. The _cellFaces array stores the boundary faces for each mesh point and
    // the _faceCells List lists the two mesh points for each face. Some faces point inward towards
    // another subdomain and _flowFacesBoundaryIdx maps those faces to a boundary index of the geometry.

    // Fields describing the subdomain mesh.
    // Maximum number of faces that any one mesh point can have. See above description of _cellFaces
    // array.
    private static final int MAX_CELL_FACES = 12;


    /**
     * Marks a face side that has no cell in this subdomain, and an unused _cellFaces slot.
     */
    public static final int OUTSIDE_SUBDOMAIN_FLAG = -2;
    private int _numCells = 0;
    private int _numFacesInternal = 0;
    private int _numFacesFlow = 0;
    private int _numFaces = 0;


    // _faceCells stores the mesh points on either side of each face and the _cellFaces array
    // list the faces of each mesh point. See above definitions of these arrays for more explanation.
    private List<int[]> _faceCells;
    /**
     * Entry j is the geometry boundary index of flow face _numFacesInternal + j.
     */
    private List<Integer> _flowFacesBoundaryIdx = new ArrayList();
    private int[][] _cellFaces;

    // _upstreamElemIds stores the WQGeoElement(s) that flow into this subdomain, and
    // _downstreamElemIds stores the WQGeoElement(s) that are flowed into by this subdomain.
    private List<Integer> _upstreamElemIds = null;
    private List<Integer> _downstreamElemIds = null;

    // Store the center of each mesh point in _cellCenterCoordinates and the
    // distance of the cell itself in _cellLength.
    private double[][] _cellCenterCoordinates;
    private double[] _cellLength;

    // The hydrodynamics are calculated and stored here.
    private WQReachHydro _reachHydro = null;
    private WQResHydro _resHydro = null;
    
    /**
     * Left out of the JSON output. getRef and getFlowForRouting need it set.
     */
    @JsonBackReference
    private WQGeometry _geometry;

    // Members specific to the reservoir case. _resElevArea describes the cross-sectional area of the
    // reservoir as a function of water pool elevation and _resLength gives the approximate length of
    // the reservoir.
    // Elevation-area and elevation-volume tables describing the reservoir are stored in _resElevArea
    // and _resElevStor, respectively. These are [numLevels x 2] arrays where the first column is the
    // elevation at that row and the second is the area or volume at that elevation.
    private double[][] _resElevArea;
    private double[][] _resElevStor;
    private double _resLength;

    //Outlet specific information
    private int _numOutlets;
    private ArrayList<ArrayList<Double>> _resOutletElev;
    private ArrayList<ArrayList<Double>> _resOutletArea;
    private ArrayList<Integer> _resOutletBCIds;

    //Method for interpolating the reservoir elevation-storage or elevation-area curves
    private int _resElevStorInterpType;

    // Crosswalk locations along river reach, given as a ratio from 0 - 1 of distance from upstream to downstream.
    @JsonProperty("xRAS")
    private double[] _xRAS;

    @JsonProperty("xRASRiver")
    private String[] _xRASRiver;

    @JsonProperty("xRASReach")
    private String[] _xRASReach;

    @JsonProperty("xRASStation")
    private String[] _xRASStation;


    @JsonProperty("xFace")
    private double[] _xFace;


    private Double _upstreamStation = null;
    private Double _downstreamStation = null;

    @JsonProperty("singleRASRiver")
    private String _singleRASRiver;
    @JsonProperty("singleRASReach")
    private String _singleRASReach;
    @JsonProperty("singleRASStation")
    private String _singleRASStation;


    /**
     * Jackson deserialization needs a no-argument constructor unless another creator is annotated.
     * All fields keep their defaults.
     */
    public WQGeoSubDomain( )
    {
    }

    public WQGeoSubDomain(int id, WQGeometry wqGeo, int elementId)
    {
        _id = id;
        _geometry = wqGeo;
        _elementId = elementId;
    }

    public WQGeoSubDomain(int id, String name, WQGeometry wqGeo, int elementId)
    {
        _id = id;
        _name = name;
        _geometry = wqGeo;
        _elementId = elementId;
    }

    public Geometry getGeometry()
    {
        return _geometry;
    }

    public void setGeometry(WQGeometry wqGeo) {
        _geometry = wqGeo;
    }

    @Override
    public int getElementId()
    {
        return _elementId;
    }

    public void setElementId( int elementId)
    {
        _elementId = elementId;
    }

    // Discretize the subdomain as a 1D reach of equally long cells.
    public boolean createDefaultReach(double length, double maxCellLength)
    {
        _type = SubDomainType.REACH_1D;

        if (length < maxCellLength) length = maxCellLength;
        _numCells = (int) Math.ceil( length / maxCellLength );
        // With one cell, the first- and last-cell assignments below would hit the same row, and
        // _numFacesInternal - 1 would be -1.
        _numCells = Math.max( _numCells, 2 ); // At least two cells always
        _numFacesInternal = _numCells - 1;
        _numFacesFlow = 2;
        _numFaces = _numFacesInternal + _numFacesFlow;

        _cellLength =new double [_numCells];
        double cellLen = length / _numCells;

        Arrays.fill( _cellLength, cellLen);

        _faceCells = new ArrayList();

        // Create the _cellFaces array and populate it all with values indicating no connection between 
        // mesh nodes by default. This will be modified later.
        _cellFaces = new int[_numCells][MAX_CELL_FACES];

        for( int[] row : _cellFaces ){
            Arrays.fill( row, OUTSIDE_SUBDOMAIN_FLAG);
        }

        // Create the internal connections of mesh nodes running linearly.
        for( int j = 0; j < _numFacesInternal; j++)
        {
            int[] fc = new int[2];
            fc[0] = j;
            fc[1] = j + 1;
            _faceCells.add( fc );
        }


        // Create flow faces for the boundaries of the subdomain. Place at the second to last and last face indices.
        // The boundaries are internal connections on the inlet (top) and outlet (bottom) that connect with other subdomains.
        // Indicate invalid boundary index, but this is instead handled in a list.
        int[] usfc = new int[2];
        // The upstream flow face is always index _numFacesInternal and the downstream one
        // _numFacesInternal + 1. getFlowForRouting and addFaceCells rely on this order.
        usfc[0] = OUTSIDE_SUBDOMAIN_FLAG;
        usfc[1] = 0 ;
        _faceCells.add( usfc );
        int[] dsfc = new int[2];
        dsfc[0] = _numCells - 1 ;
        dsfc[1] = OUTSIDE_SUBDOMAIN_FLAG;
        _faceCells.add( dsfc );


        // Map _cellFaces indices to _faceCells indices by maintaining order of cell face entries. 
        // The first and last cells are treated as special cases below.
        for( int i = 1; i < _numCells - 1; i++){
            _cellFaces[i][0] = i - 1;
            _cellFaces[i][1] = i;
        }

        // The first mesh node connects to upstream ("top"). Assign to the first flow face in _faceCells array
        _cellFaces[0][0]= _numFacesInternal;
        _cellFaces[0][1]= 0;
        // The last mesh node connects to downstream ("bottom"). Assign to the second flow face in _faceCells array
        _cellFaces[_numCells - 1][0] = _numFacesInternal - 1;
        _cellFaces[_numCells - 1][1] = _numFacesInternal + 1;

        return true;
    }


    // Discretize the subdomain as a vertically layered (1DV) reservoir.
    public boolean discretizeReservoir(  double layerHeight, double resHeight) {

        _type = SubDomainType.RESERVOIR_1DV;

        if (resHeight < layerHeight) resHeight = layerHeight;
        _numCells = (int) Math.ceil( resHeight / layerHeight );
        _numFacesInternal = _numCells - 1;
        _numFacesFlow = 2;
        _numFaces = _numFacesInternal + _numFacesFlow;

        _cellLength =new double [_numCells];
        double cellHt = resHeight / _numCells;

        Arrays.fill( _cellLength, cellHt);

        _faceCells = new ArrayList();

        // Create the _cellFaces array and populate it all with values indicating no connection between
        // mesh nodes by default. This will be modified later.
        _cellFaces = new int[_numCells][MAX_CELL_FACES];

        for( int[] row : _cellFaces ){
            Arrays.fill( row, OUTSIDE_SUBDOMAIN_FLAG);
        }

        // Create the internal connections of mesh nodes running linearly.
        for( int j = 0; j < _numFacesInternal; j++)
        {
            int[] fc = new int[2];
            fc[0] = j;
            fc[1] = j + 1;
            _faceCells.add( fc );
        }

        // The two flow faces counted above, at the top cell like the reservoir's further ones
        // that WQGeometry adds: the first inflow, then the first outflow.
        _faceCells.add( new int[] {OUTSIDE_SUBDOMAIN_FLAG, _numCells - 1} );
        _faceCells.add( new int[] {_numCells - 1, OUTSIDE_SUBDOMAIN_FLAG} );

        // Map _cellFaces indices to _faceCells indices by maintaining order of cell face entries.
        // Treating the first cell as a special case here.
        _cellFaces[0][0]= 0;
        for( int i = 1; i < _numCells - 1; i++){
            _cellFaces[i][0] = i - 1;
            _cellFaces[i][1] = i;
        }

        // A single layer has no internal face below it.
        if (_numCells > 1) _cellFaces[_numCells - 1][0] = _numCells - 2;
        return true;
    }


    // Compute cell centers as x, y, z coordinates.
    public void createCellCenters(double upstreamPtx, double upstreamPty, double downstreamPtx, double downstreamPty,
                                  double upstreamElev, double downstreamElev)
    {

        _cellCenterCoordinates = new double[_numCells][3];
        for( double[] row : _cellCenterCoordinates){
            Arrays.fill( row, 0.0);
        }
        // Offset nodes by elevations so generate coordinates for interior cell/node centers
        double dx = (downstreamPtx - upstreamPtx) / (_numCells);
        double dy = (downstreamPty - upstreamPty) / (_numCells);
        double dz = (downstreamElev - upstreamElev) / (_numCells);
        for( int i = 0; i < _numCells ; i++){
            double x;
            double y;
            double z;
            if (_type == SubDomainType.REACH_1D) {
                x = (dx * i) + upstreamPtx + dx / 2;
                y = (dy * i) + upstreamPty + dy / 2;
                z = (dz * i) + upstreamElev + dz / 2;
            }
            else
            {
                x = (0.5 * (downstreamPtx - upstreamPtx)) + upstreamPtx;
                y = (0.5 * (downstreamPty - upstreamPty)) + upstreamPty;
                z = (Math.abs(dz) * i) + Math.min(downstreamElev, upstreamElev) + (Math.abs(dz)/2) ;
            }
            _cellCenterCoordinates[i][0] = x;
            _cellCenterCoordinates[i][1] = y;
            _cellCenterCoordinates[i][2] = z;
        }

    }


    // Add faces to the _faceCells array. Done for forming connections between subdomains.
    public int addFlowFaces(int[] fc)
    {
        _faceCells.add( fc );
        _numFaces++;
        _numFacesFlow++;
        return _numFaces - 1;
    }


    // Map faces on each end of the subdomain to appropriate boundary entries.
    public void addFlowFaceBoundaryIdx(int idx){
        _flowFacesBoundaryIdx.add(idx);
    }

    // Add an upstream element connection.
    public void addUpstreamElemId(int upid){
        if (_upstreamElemIds == null) _upstreamElemIds = new ArrayList();
        _upstreamElemIds.add( upid );
    }


    // Add a downstream element connection.
    public void addDownstreamElemId(int dnid){
        if (_downstreamElemIds == null) _downstreamElemIds = new ArrayList();
        _downstreamElemIds.add( dnid );
    }


    // Create hydraulic object, depending on the current subdomain type.
    public void createHydro(){

        if ( _type == SubDomainType.REACH_1D ){
            if( _reachHydro == null ){
                _reachHydro = new WQReachHydro ();
            }
        }
        else if ( _type == SubDomainType.RESERVOIR_1DV ){
            if ( _resHydro == null ){
                _resHydro = new WQResHydro( );
            }
        }

    }


    // Save the current hydrodynamic state of this subdomain under the given state.
    public void saveElementState(WQEngineAdapter.STATE state){
        if (_reachHydro != null) {
            _reachHydro.saveElementState(state);
        }
        else if ( _resHydro != null ) {
            _resHydro.saveElementState(state);
        }
    }


    // Restore a previously stored hydrodynamic array.
    public void restoreElementState(WQEngineAdapter.STATE state){
        if (_reachHydro != null) {
            _reachHydro.restoreElementState(state);
        }
        else if ( _resHydro != null ) {
            _resHydro.restoreElementState(state);
        }
    }


    // Flow is stored on internal and flow faces. Sum up the flow to pass to water quality model. This function returns
    // a double array where each index corresponds to a cell of the subdomain.
    @JsonIgnore
    public double[] getFlowForRouting(){

        double[] srd = new double[_numCells];

        // The flow of each cell except the last is the flow on the internal face of the same index.
        for ( int j = 0; j < _numCells - 1; j++){
            // Internal face j joins cell j to cell j+1, so its flow is the flow leaving cell j
            // downstream.
            srd[j] = _reachHydro.getFlow(j);
        }


        // Next grab the contributions from the flow faces, which are mapped to a boundary index.
        double outflow = 0;
        List<BoundaryType> bTypeList = new ArrayList();
        bTypeList.add( BoundaryType.RIVER_OUTFLOW );
        bTypeList.add( BoundaryType.RIVER_2_RIVER);
        bTypeList.add( BoundaryType.RIVER_2_RESERVOIR);
        for( int j = 0; j < _numFacesFlow; j++ ){

            // Grab the boundary condition index of this flow face.
            int bcIdx = _flowFacesBoundaryIdx.get(j);
            // Relies on flow faces following the internal faces in _faceCells, in the same order
            // as _flowFacesBoundaryIdx.
            int faceIdx = _numFacesInternal + j;
            SubDomainBoundary bound = _geometry.getBoundary( bcIdx );

            // Total up the flows of the downstream most cell. Outflow boundaries leaving this subdomain add their
            // flow; local boundaries that are not at the top of the reach subtract inflows and add outflows.
            if (bTypeList.contains(bound.getBoundaryType()) && bound.getUpstreamSubDomainId() == this._id){
                outflow = outflow + _reachHydro.getFlow( faceIdx ) ;
            }
            else
            {
                // Any other boundary that is not local, or that sits at the top of the reach, such
                // as the upstream inflow, adds nothing.
                if (bound.isLocal() && !bound.atTopOfReach()){ // For local flows, always subtract inflows and add outflows
                    if( bound.isInflow() ){
                        outflow = outflow - _reachHydro.getFlow( faceIdx ) ;
                    }
                    else
                    {
                        outflow = outflow + _reachHydro.getFlow( faceIdx ) ;
                    }
                }
            }
        }
        // The last cell carries the net flow leaving the subdomain rather than the flow on a
        // single face.
        srd[_numCells - 1] = outflow;

        return srd;
    }




    // These functions set subdomain and reservoir metadata.
    public void setName(String name){
        _name = name;
    }


    public void setElevAreaData(double[][] resElevArea){
        _resElevArea = resElevArea;
    }

    public void setElevStorData(double[][] resElevStor){
        _resElevStor = resElevStor;
    }

    public void setNumOutlets(int numOutlets){ _numOutlets = numOutlets; }

    public void setResLength(double resLength){
        _resLength  = resLength;
    }

    public void setOutletElevData(ArrayList<ArrayList<Double>> resOutletElev) {_resOutletElev = resOutletElev; }

    public void setOutletAreaData(ArrayList<ArrayList<Double>> resOutletArea) {_resOutletArea = resOutletArea;}

    public void setOutletBCIds( ArrayList<Integer> resOutletBCIds ){ _resOutletBCIds = resOutletBCIds; }


    // Getter methods.
    @Override
    public int getId(){
        return _id;
    }

    @JsonIgnore
    public int getTypeId() {
        return _type.id();
    }

    @Override
    public SubDomainType getType(){
        return _type;
    }

    public int getNumCells(){
        return _numCells;
    }

    public int getNumFacesInternal(){
        return _numFacesInternal;
    }

    public int getNumFacesFlow(){
        return _numFacesFlow;
    }

    public int getNumFaces(){
        return _numFaces;
    }

    public int[][] getCellFaces(){
        return _cellFaces;
    }

    public List<int[]> getFaceCells(){
        return _faceCells;
    }

    public  double[][] getCellCenterCoordinates(){
        return _cellCenterCoordinates;
    }

    @JsonIgnore
    public int[][] get2DArrayFaceCells(){
        // Sized by _numFaces. Extra entries in _faceCells throw ArrayIndexOutOfBoundsException,
        // and missing ones leave trailing rows of {0, 0}.
        int[][] fcarray = new int[_numFaces][2];
        int count = 0;
        for( int[] fc : _faceCells ){
            fcarray[count][0] = fc[0];
            fcarray[count][1] = fc[1];
            count++;
        }
        return fcarray;
    }


    @JsonIgnore
    public int[] getArrayFlowFaceBoundaryIdx(){
        // Sized by _numFacesFlow. A longer _flowFacesBoundaryIdx throws
        // ArrayIndexOutOfBoundsException, and a shorter one leaves zeros.
        int[] bcidx = new int[_numFacesFlow];
        int count = 0;
        for( Integer bci : _flowFacesBoundaryIdx){
            bcidx[count] = bci;
            count++;
        }
        return bcidx;
    }

    @Override
    public List<Integer> getUpstreamElemIds(){
        return _upstreamElemIds;
    }

    @Override
    public List<Integer> getDownstreamElemIds(){
        return _downstreamElemIds;
    }

    @Override
    public String getName(){
        return _name;
    }


    public double[] getCellLength(){
        return _cellLength;
    }

    public WQReachHydro getReachHydro(){ return _reachHydro; }

    public WQResHydro getResHydro(){ return _resHydro; }


    @JsonIgnore
    public double[][] getElevAreaData(){
        return _resElevArea;
    }

    @JsonIgnore
    public double[][] getElevStorData(){
        return _resElevStor;
    }


    public double getResLength(){
        return _resLength;
    }

    public int getNumOutlets() { return _numOutlets; }

    @JsonIgnore
    public ArrayList<ArrayList<Double>> getOutletElev() { return _resOutletElev; }

    @JsonIgnore
    public ArrayList<ArrayList<Double>> getOutletArea() { return _resOutletArea; }

    @JsonIgnore
    public ArrayList<Integer> getOutletBCIds(){ return _resOutletBCIds; }


    public int getElevStorInterpType(){ return _resElevStorInterpType; }


    @Override
    public String toString(){ return getName(); }

    @Override
    @JsonIgnore
    public WQSubDomainRef getRef() {
        return _geometry.buildRef(this);
    }


    @JsonIgnore
    public double[] getXFace() { return _xFace;}

    @JsonIgnore
    public double[] getXRAS() { return _xRAS; }

    public void setXRAS(double[] lengthRatios) { _xRAS = lengthRatios; }

    @JsonIgnore
    public void setXRAS(double[] lengthRatios, String[] rivers, String[] reaches, String[] stations) {
        _xRAS = lengthRatios;
        _xRASRiver = rivers;
        _xRASReach = reaches;
        _xRASStation = stations;
    }

    @JsonIgnore
    public String[] getXRASRiver() {return _xRASRiver; }

    public void setXRASRiver(String[] rivers) { _xRASRiver = rivers; }

    @JsonIgnore
    public String[] getXRASReach() { return _xRASReach; }

    public void setXRASReach(String[] reaches) { _xRASReach = reaches; }

    @JsonIgnore
    public String[] getXRASStation() { return _xRASStation; }

    public void setXRASStation(String[] stations) { _xRASStation = stations; }

    public void setXFace(double[] xFace) { _xFace = xFace; }


    public void setSingleRiverReachStation(String river, String reach, String station)
    {
        _singleRASRiver = river;
        _singleRASReach = reach;
        _singleRASStation = station;
    }

    public String getSingleRASRiver() {return _singleRASRiver; }

    public String getSingleRASReach() {return _singleRASReach; }

    public String getSingleRASStation() {return _singleRASStation; }


    // Apply a new xFace: recompute the number of cells, re-build cellFaces and the cell lengths.
    public void updateAndRecalculate(double[] xFace, double rssLength){
        setXFace(xFace);
        int oldNumCells = _numCells;
        _numCells = _xFace.length - 1;
        int numAdded = _numCells - oldNumCells;

        if ( numAdded > 0 )
        {
            _faceCells = addFaceCells(_numFacesInternal, _faceCells, numAdded);
            _numFacesInternal = _numFacesInternal + numAdded;
            _numFaces = _numFaces + numAdded;
        }
        else if ( numAdded < 0 )
        {
            _faceCells = removeFaceCells(_numFacesInternal, _faceCells, -numAdded);
            _numFacesInternal = _numFacesInternal + numAdded; // numAdded is negative here
            _numFaces = _numFaces + numAdded;
        }

        // Keeps the existing row width, which is MAX_CELL_FACES after either discretize method; 10
        // is used only when no _cellFaces exists.
        int numEntries = 10;
        if ( _cellFaces != null && _cellFaces.length > 0 && _cellFaces[0] != null ){
            numEntries = _cellFaces[0].length;
        }
        // After this rebuild each row lists faces in ascending index order. Cell 0 becomes {0,
        // upstream face, ...} instead of the {upstream face, 0} order set in createDefaultReach.
        _cellFaces = buildCellFaces(_numCells, numEntries, _faceCells);

        _cellLength = lengthsFromXFace( _xFace, rssLength );

    }


    /**
     * Inverts faceCells into a per-cell face list padded with OUTSIDE_SUBDOMAIN_FLAG. If one cell
     * has more than numEntries faces, the extra ones are dropped. Indices at or above numCells are
     * ignored.
     */
    public static int[][] buildCellFaces(int numCells, int numEntries, List<int[]> faceCells)
    {

        List<List<Integer>> cellFaces = new ArrayList();

        for( int i = 0; i < numCells; i++){
            cellFaces.add(new ArrayList());
        }

        for( int i = 0; i < faceCells.size(); i++){
            int[] indexes = faceCells.get(i);
            for( int index : indexes){
                if (index != OUTSIDE_SUBDOMAIN_FLAG && index < cellFaces.size() ){
                    List<Integer> cellFaceEntry = cellFaces.get(index);
                    cellFaceEntry.add(i);
                }
            }
        }

        int[][] retval = new int[numCells][numEntries];

        for( int i = 0; i < numCells; i++){
            List<Integer> entries = cellFaces.get(i);
            retval[i] = IntStream.range(0, numEntries)
                    .map( v -> v < entries.size() ? entries.get(v) : OUTSIDE_SUBDOMAIN_FLAG )
                    .toArray();
        }

        return retval;

    }


    /**
     * Extends the internal chain by numToAdd faces and keeps the flow faces after it. The first
     * numFacesInternal entries must be the internal faces in chain order. Example: 4 cells give
     * (0,1)(1,2)(2,3) then (-2,0)(3,-2); adding 2 appends (3,4)(4,5), and the downstream entry
     * becomes (5,-2). Chain arrays are shared with the input list; tail arrays are new.
     */
    public static List<int[]> addFaceCells(int numFacesInternal, List<int[]> faceCells, int numToAdd)
    {
        List<int[]> chainPart = faceCells.subList(0, numFacesInternal);
        List<int[]> tailPart = faceCells.subList(numFacesInternal,faceCells.size());

        List<int[]> newFaceCells = new ArrayList();
        newFaceCells.addAll(chainPart);
        for( int i = 0; i < numToAdd; i++  )
        {
            newFaceCells.add( new int[]{numFacesInternal + i, (numFacesInternal + i + 1)} );
        }

        // Have to adjust the tail entries, they point to previously labeled cells. If added more, then increase, if
        // removed, then decrease.
        List<int[]> newTailPart = addToEntriesAbove(tailPart, numFacesInternal-1, numToAdd );

        newFaceCells.addAll(newTailPart);

        return newFaceCells;
    }


    // Remove entries and keep only what is relevant.
    public static List<int[]> removeFaceCells(int numFacesInternal, List<int[]> faceCells, int numToRemove)
    {
        List<int[]> chainPart = faceCells.subList(0, numFacesInternal-numToRemove);
        List<int[]> tailPart = faceCells.subList(numFacesInternal,faceCells.size() );

        List<int[]> newFaceCells = new ArrayList();
        newFaceCells.addAll(chainPart);

        // Have to adjust the tail entries, they point to previously labeled cells. If added more, then increase, if
        // removed, then decrease.
        List<int[]> newTailPart = addToEntriesAbove(tailPart, numFacesInternal-1, -numToRemove );

        newFaceCells.addAll(newTailPart);

        return newFaceCells;
    }


    /**
     * Shifts every cell index greater than threshold by toAdd and returns new arrays. With
     * threshold numFacesInternal - 1, which is the second-to-last cell of a chain, only references
     * to the old last cell move. OUTSIDE_SUBDOMAIN_FLAG stays as is because -2 is never above a
     * threshold of -1 or more.
     */
    private static List<int[]> addToEntriesAbove(List<int[]> tailPart, int threshold, int toAdd )
    {


        List<int[]> retval = new ArrayList();
        for( int[] ints : tailPart )
        {
            int[] modified = IntStream.of(ints).map(i -> i > threshold ? i + toAdd : i).toArray();
            retval.add(modified);
        }

        return retval;
    }


    // Compute the lengths from xFace locations and total length.
    public static double[] lengthsFromXFace( double[] xFace, double rssLength)
    {
        double[] lengths = null;

        if ( xFace != null )
        {
            lengths = new double[xFace.length-1];

            for(int i = 0; i < xFace.length-1; i++)
            {
                double current = xFace[i];
                double next = xFace[i+1];
                double diff = current-next;
                // Round to six decimal places.
                lengths[i] = BigDecimal.valueOf( Math.abs(diff) * rssLength ).setScale(6, RoundingMode.HALF_UP).doubleValue();
            }
        }
        return lengths;

    }


    // Calculate the center distance ratio from the xFace.
    public static double[] centerRatioFromXFace( double[] xFace){
        double[] centers = null;

        if ( xFace != null ) {
            centers = new double[xFace.length-1];

            for(int i = 0; i < xFace.length-1; i++)
            {
                double current = xFace[i];
                double next = xFace[i+1];
                centers[i] = (current + next) / 2.0;
            }
        }
        return centers;
    }


    // Setter methods.
    public void setCellCenterCoordinates( double[][] centers ){
        _cellCenterCoordinates = centers;
    }

    public void setCellLength( double[] cellLengths){
        _cellLength = cellLengths;
    }

    public void setElevStorInterpType( int interpType ){
        _resElevStorInterpType = interpType;
    }

    public Double getUpstreamStation() {
        return _upstreamStation;
    }

    public void setUpstreamStation(Double upstreamStation) {
        _upstreamStation = upstreamStation;
    }

    public Double getDownstreamStation() {
        return _downstreamStation;
    }

    public void setDownstreamStation(Double downstreamStation) {
        _downstreamStation = downstreamStation;
    }
}
