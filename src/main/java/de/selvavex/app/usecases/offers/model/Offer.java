/*
 * Parcelable model of one offer, holding its text, type code, data path, link and orientation.
 * writeToParcel and the Parcel constructor handle the fields in the same order, so an Offer
 * survives being passed between components. getUrl normalises the link, and getFullImageUrl and
 * getFullDataUrl build server addresses from the id and data path.
 */
package de.selvavex.app.usecases.offers.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.StringDef;

import de.selvavex.app.BuildConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Offer implements Parcelable
{
    /**
     * Type codes as stored in type; OfferType limits getType to these at source level.
     */
    public static final String TYPE_IMAGE = "PIC";
    public static final String TYPE_TEXT = "TXT";
    public static final String TYPE_GREETING = "GREET";
    public static final String TYPE_VIDEO = "MOV";
    public static final String TYPE_DOCUMENT = "PDF";
    /**
     * Values stored in orientation.
     */
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    int id;
    String title;
    String shortDesc;
    String longDesc;
    String type;
    String data;
    String url;
    int orientation;
    String urlTitle;

    public Offer()
    {
    }

    /**
     * The read order must match writeToParcel exactly; reordering one field shifts every value
     * read after it.
     */
    protected Offer(Parcel in)
    {
        id = in.readInt();
        title = in.readString();
        shortDesc = in.readString();
        longDesc = in.readString();
        type = in.readString();
        data = in.readString();
        url = in.readString();
        orientation = in.readInt();
        urlTitle = in.readString();
    }

    @Override
    public int describeContents()
    {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(shortDesc);
        dest.writeString(longDesc);
        dest.writeString(type);
        dest.writeString(data);
        dest.writeString(url);
        dest.writeInt(orientation);
        dest.writeString(urlTitle);
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild offers from a Parcel,
     * including whole arrays.
     */
    public static final Creator<Offer> CREATOR = new Creator<Offer>()
    {
        @Override
        public Offer createFromParcel(Parcel in)
        {
            return new Offer(in);
        }

        @Override
        public Offer[] newArray(int size)
        {
            return new Offer[size];
        }
    };

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public String getShortDesc()
    {
        return shortDesc;
    }

    public String getLongDesc()
    {
        return longDesc;
    }

    @OfferType
    public String getType()
    {
        return type;
    }

    public String getData()
    {
        return data;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setShortDesc(String shortDesc)
    {

        this.shortDesc = shortDesc;
    }

    public void setLongDesc(String longDesc)
    {
        this.longDesc = longDesc;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getUrl()
    {
        // A null or empty link returns null, not an empty string.
        if(url != null && !url.isEmpty())
        {
            if(!url.contains("http"))
            {
                return "http://" + url;
            }
            else
            {
                return url;
            }
        }
        else
        {
            return null;
        }
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public int getOrientation()
    {
        return orientation;
    }

    public void setOrientation(int orientation)
    {
        this.orientation = orientation;
    }

    public String getUrlTitle()
    {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle)
    {
        this.urlTitle = urlTitle;
    }

    /**
     * The data value is appended URL-encoded (slashes kept) as the filePath query value after the offer id.
     */
    public String getFullImageUrl()
    {
        // With id 7 and data "img/a b.jpg" this gives
        // ".../mobileApi/offer/7/getImage?filePath=img/a%20b.jpg".
        return BuildConfig.OFFER_SERVER_ADRESS + "/mobileApi/offer/" + getId() + "/getImage?filePath=" + Uri.encode(getData(), "/");
    }

    public String getFullDataUrl()
    {
        // Uses the same encoding as the image URL but the getData endpoint.
        return BuildConfig.OFFER_SERVER_ADRESS + "/mobileApi/offer/" + getId() + "/getData?filePath=" + Uri.encode(getData(), "/");
    }

    @Override
    public String toString()
    {
        return "Offer{" +
            "id=" + id +
            ", title='" + title + '\'' +
            ", shortDesc='" + shortDesc + '\'' +
            ", longDesc='" + longDesc + '\'' +
            ", type='" + type + '\'' +
            ", data='" + data + '\'' +
            ", url='" + url + '\'' +
            ", orientation=" + orientation +
            ", urlTitle='" + urlTitle + '\'' +
            '}';
    }

    /**
     * SOURCE retention means the annotation is discarded at compile time, so only lint checks
     * these values.
     */
    @StringDef({ TYPE_IMAGE, TYPE_TEXT, TYPE_GREETING, TYPE_VIDEO, TYPE_DOCUMENT })
    @Retention(RetentionPolicy.SOURCE)
    public @interface OfferType
    {
    }
}
