/*
 * Serializable index of CityModel lists, with one public field for each letter from A to Z. A
 * field is named by its letter, so code cannot pick a list from a computed letter without naming
 * the field. A letter that was never filled stays null, so check each list for null before
 * iterating over it.
 */
package com.dralania.student.model;

import java.io.Serializable;
import java.util.List;

public class IndexAbleCityModel implements Serializable{
    public List<CityModel> A;
    public List<CityModel> B;
    public List<CityModel> C;
    public List<CityModel> D;
    public List<CityModel> E;
    public List<CityModel> F;
    public List<CityModel> G;
    public List<CityModel> H;
    public List<CityModel> I;
    public List<CityModel> J;
    public List<CityModel> K;
    public List<CityModel> L;
    public List<CityModel> M;
    public List<CityModel> N;
    public List<CityModel> O;
    public List<CityModel> P;
    public List<CityModel> Q;
    public List<CityModel> R;
    public List<CityModel> S;
    public List<CityModel> T;
    public List<CityModel> U;
    public List<CityModel> V;
    public List<CityModel> W;
    public List<CityModel> X;
    public List<CityModel> Y;
    public List<CityModel> Z;
}
